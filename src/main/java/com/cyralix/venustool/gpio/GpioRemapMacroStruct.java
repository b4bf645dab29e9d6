/*
 * Plain mutable record for one remap macro entry, matched against a pin's remap value, peripheral
 * name and MCU series.
 */
package com.cyralix.venustool.gpio;

public class GpioRemapMacroStruct {

    private String RemapName;

    private String SeriesName;

    private String MacroName;

    private String PeriName;

    /**
     * Starts RemapName, MacroName and PeriName as empty strings.
     */
    public GpioRemapMacroStruct() {
        setRemapName("");
        setMacroName("");
        setPeriName("");
    }

    public String getRemapName() {
        return RemapName;
    }

    public void setRemapName(String remapName) {
        RemapName = remapName;
    }

    public String getSeriesName() {
        return SeriesName;
    }

    public void setSeriesName(String seriesName) {
        SeriesName = seriesName;
    }

    public String getMacroName() {
        return MacroName;
    }

    public void setMacroName(String macroName) {
        MacroName = macroName;
    }

    public String getPeriName() {
        return PeriName;
    }

    public void setPeriName(String periName) {
        PeriName = periName;
    }
}
