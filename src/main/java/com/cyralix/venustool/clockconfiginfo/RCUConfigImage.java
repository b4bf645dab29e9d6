package com.cyralix.venustool.clockconfiginfo;

import java.io.Serializable;

/**
 * @brief RCUConfigImage:Define Front End Image
 */
public class RCUConfigImage implements Serializable {

	private static final long serialVersionUID = 1L;

	String Name;			///< Image's name
	int PositionX;			///< Place X start position
	int PositionY;			///< Place Y start position
	double InitialSize;     ///< Image's initialization size(Proportional to the actual size)
	double MinSize;         ///< Image zoomed out minimum size(Smaller than InitialSize)
	double MaxSize;         ///< Image zoomed out maximum size(Bigger than InitialSize)

	/**
	 * @brief Get Image name
	 *        Name 形象图名称
	 */	public String getName() {
		return Name;
	}

	/**
	 * @brief Set Image name
	 * @param name Image name
	 */	public void setName(String name) {
		this.Name = name;
	}

	/**
	 * @brief  Get Image position X
	 */	public int getPositionX() {
		return PositionX;
	}

	/**
	 * @brief Set Image position X
	 * @param positionX Image position X value
	 */	public void setPositionX(String positionX) {
		// No fallback here: null or non-numeric text throws NumberFormatException.
		this.PositionX = Integer.valueOf(positionX);
	}

	/**
	 * @brief Get Image position Y
	 */	public int getPositionY() {
		return PositionY;
	}

	/**
	 * @brief Set Image position Y
	 * @param positionY Image position Y value
	 */	public void setPositionY(String positionY) {
		this.PositionY = Integer.valueOf(positionY);
	}

	/**
	 * @brief Set Image Size
	 * @param InitialSize Image initial size
	 */	public void setInitialSize(String InitialSize) {

		// Null or empty falls back to 0.8; non-numeric text throws NumberFormatException.
		if(InitialSize!=null && !InitialSize.equals("")){
			this.InitialSize = Double.valueOf(InitialSize);
		}else{
			this.InitialSize = 0.8;
		}
	}
	public double getInitialSize() {
		return InitialSize;
	}

	/**
	 * @brief Set Image MinSize
	 * @param MinSize Image MinSize
	 */
	public void setMinSize(String MinSize) {

		if(MinSize!=null && !MinSize.equals("")){
			// Not checked against InitialSize or MaxSize, so Min <= Initial <= Max holds only if
			// the input keeps it.
			this.MinSize = Double.valueOf(MinSize);
		}else{
			// Fallback 0.4.
			this.MinSize = 0.4;
		}

	}
	public double getMinSize() {
		return MinSize;
	}

	/**
	 * @brief Set Image MaxSize
	 * @param MaxSize Image MaxSize
	 */
	public void setMaxSize(String MaxSize) {

		if(MaxSize!=null && !MaxSize.equals("")){
			this.MaxSize = Double.valueOf(MaxSize);
		}else{
			// Fallback 1.5.
			this.MaxSize = 1.5;
		}

	}
	public double getMaxSize() {
		return MaxSize;
	}
}
