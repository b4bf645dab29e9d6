/*
 * Holds the fixed, ordered set of anchor ids that a generated file is expected to contain, and
 * checks raw file text for their markers. The constructor rejects a null, empty or repeated list
 * and keeps an unmodifiable copy, so later changes to the caller's list have no effect.
 */
package com.cyralix.venustool.code;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * anchor id 注册表。
 * <p>
 * 按声明顺序保存 anchor id;列表不得为空,也不得含重复 id。
 *
 * @see AnchorFileModel
 */
public final class AnchorRegistry {

    /** 全部 anchor id,声明顺序(不可修改)。 */
    private final List<String> anchorIds;

    public AnchorRegistry(List<String> anchorIds) {
        if (anchorIds == null || anchorIds.isEmpty()) {
            throw new IllegalArgumentException("anchor id list must not be empty"); //$NON-NLS-1$
        }
        // The set drops repeats, so a size smaller than the list means at least one id occurs
        // twice.
        if (new LinkedHashSet<>(anchorIds).size() != anchorIds.size()) {
            throw new IllegalArgumentException("duplicate anchor id in " + anchorIds); //$NON-NLS-1$
        }
        this.anchorIds = Collections.unmodifiableList(new ArrayList<>(anchorIds));
    }

    /** 全部 anchor id,声明顺序。 */
    public List<String> allAnchorIds() {
        return this.anchorIds;
    }

    public boolean isKnownAnchor(String anchorId) {
        return this.anchorIds.contains(anchorId);
    }

    /** 内容中是否含全部已注册 anchor 的 BEGIN 与 END 标记;内容为 null 返回 false。 */
    public boolean allAnchorsPresentIn(String fileContent) {
        if (fileContent == null) {
            return false;
        }
        for (String id : this.anchorIds) {
            if (!fileContent.contains(AnchorFileModel.BEGIN_PREFIX + id + AnchorFileModel.BEGIN_SUFFIX)
                || !fileContent.contains(AnchorFileModel.END_PREFIX + id + AnchorFileModel.END_SUFFIX)) {
                return false;
            }
        }
        return true;
    }
}
