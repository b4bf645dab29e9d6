/*
 * Splits file text into an ordered list of plain-text and anchor nodes, so that generated regions
 * can be read or swapped while every other character is kept. parse scans for a BEGIN marker,
 * takes the id up to the first closing suffix, finds the END marker carrying the same id, and
 * records the marker lines and the interior between them. serialize joins each node's raw text, so
 * an unmodified model reproduces its input exactly. A model never changes after parse;
 * withReplacedInterior copies the node list and swaps one anchor node.
 */
package com.cyralix.venustool.code;

import com.cyralix.venustool.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.osgi.util.NLS;

/**
 * 基于 anchor 标记的文件解析模型。
 * <p>
 * 线格式（anchor 标记使用块注释）：
 * <pre>
 * /* GD32_GENERATED_BEGIN(&lt;id&gt;) *&#47;
 * ...生成侧内容...
 * /* GD32_GENERATED_END(&lt;id&gt;) *&#47;
 * </pre>
 * 解析后按原始顺序保留 anchor 外的所有文本为"普通文本节点"，保证纯文本回写。
 * 本类为不可变值对象，写操作返回新实例。
 */
final class AnchorFileModel {

    /**
     * The marker strings are also used by AnchorRegistry to build full markers by plain
     * concatenation, so any change here changes what both classes match.
     */
    static final String BEGIN_PREFIX = "/* GD32_GENERATED_BEGIN(";
    static final String BEGIN_SUFFIX = ") */";
    static final String END_PREFIX = "/* GD32_GENERATED_END(";
    static final String END_SUFFIX = ") */";

    /** 结构错误：anchor 未闭合 / END 无匹配 BEGIN / id 重复 / anchor 嵌套。 */
    static final class MalformedAnchorFileException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        MalformedAnchorFileException(String message) {
            super(message);
        }
    }

    /** 一个解析节点：普通文本,或一个 anchor。序列化重拼为完整原文。 */
    private static final class Node {

        /**
         * When true, the anchor fields are set and text is null; when false, the reverse holds,
         * and raw() picks its fields by this flag.
         */
        private final boolean anchor;

        /** anchor 外的原始文本（到下一个 BEGIN 标记之前为止）。 */
        private final String text;

        private final String anchorId;
        /** 从 BEGIN 标记起到标记所在行末（含换行）的原文。 */
        private final String beginMarkerText;
        /** BEGIN 标记行之后、END 标记之前的 anchor 内部文本。 */
        private final String interior;
        /** 从 END 标记起到其所在行末（含换行）的原文。 */
        private final String endMarkerText;

        private Node(boolean anchor, String text, String anchorId, String beginMarkerText,
            String interior, String endMarkerText) {
            this.anchor = anchor;
            this.text = text;
            this.anchorId = anchorId;
            this.beginMarkerText = beginMarkerText;
            this.interior = interior;
            this.endMarkerText = endMarkerText;
        }

        static Node text(String text) {
            return new Node(false, text, null, null, null, null);
        }

        static Node anchor(String id, String beginMarkerText, String interior, String endMarkerText) {
            return new Node(true, null, id, beginMarkerText, interior, endMarkerText);
        }

        /**
         * Both branches return exactly the characters parse consumed for this node, which is why
         * joining all nodes in order restores the input.
         */
        String raw() {
            return this.anchor
                ? this.beginMarkerText + this.interior + this.endMarkerText
                : this.text;
        }
    }

    /**
     * Never mutated after construction; withReplacedInterior builds a new list and shares the
     * unchanged Node instances with this one.
     */
    private final List<Node> nodes;

    private AnchorFileModel(List<Node> nodes) {
        this.nodes = nodes;
    }

    /**
     * 解析文件内容。
     *
     * @throws MalformedAnchorFileException anchor 未闭合 / END 无匹配 BEGIN / id 重复 / anchor 嵌套
     */
    static AnchorFileModel parse(String content) {
        List<Node> parsed = new ArrayList<>();
        Set<String> seenIds = new HashSet<>();
        int length = content.length();
        int index = 0;
        while (index < length) {
            int beginIdx = content.indexOf(BEGIN_PREFIX, index);
            if (beginIdx == -1) {
                parsed.add(Node.text(content.substring(index)));
                break;
            }
            int idEnd = content.indexOf(BEGIN_SUFFIX, beginIdx + BEGIN_PREFIX.length());
            if (idEnd == -1) {
                throw new MalformedAnchorFileException(NLS.bind(
                    Messages.UserZone_anchorBeginNotClosed, beginIdx, BEGIN_SUFFIX));
            }
            String anchorId = content.substring(beginIdx + BEGIN_PREFIX.length(), idEnd);
            // Duplicates are rejected as soon as the BEGIN is read, before its END is looked for.
            if (!seenIds.add(anchorId)) {
                throw new MalformedAnchorFileException(NLS.bind(
                    Messages.UserZone_anchorDuplicateId, anchorId));
            }
            int beginMarkerEnd = idEnd + BEGIN_SUFFIX.length();
            // Any text after the BEGIN marker on the same line becomes part of beginMarkerText,
            // not the interior.
            int interiorStart = content.indexOf('\n', beginMarkerEnd);
            // 内部文本从 BEGIN 标记所在行的换行之后开始;该行无换行则从文件尾开始
            if (interiorStart == -1) {
                interiorStart = length;
            } else {
                interiorStart = interiorStart + 1;
            }
            String endMarker = END_PREFIX + anchorId + END_SUFFIX;
            // The END must carry the same id, and the search starts after the BEGIN line, so an
            // END on that same line is never matched.
            int endIdx = content.indexOf(endMarker, interiorStart);
            if (endIdx == -1) {
                throw new MalformedAnchorFileException(NLS.bind(
                    Messages.UserZone_anchorMissingEnd, anchorId));
            }
            String interior = content.substring(interiorStart, endIdx);
            // An inner BEGIN before the matching END means the anchors overlap, which the node
            // model cannot represent.
            if (interior.contains(BEGIN_PREFIX)) {
                throw new MalformedAnchorFileException(NLS.bind(
                    Messages.UserZone_anchorNested, anchorId));
            }
            int endMarkerEnd = content.indexOf('\n', endIdx + endMarker.length());
            // END 标记所在行的剩余部分(含换行)归入 END 标记文本;该行无换行则到文件尾
            if (endMarkerEnd == -1) {
                endMarkerEnd = length;
            } else {
                endMarkerEnd = endMarkerEnd + 1;
            }
            // Skipped when two anchors are adjacent, so no empty text node is stored between them.
            if (beginIdx > index) {
                parsed.add(Node.text(content.substring(index, beginIdx)));
            }
            parsed.add(Node.anchor(anchorId, content.substring(beginIdx, interiorStart), interior,
                content.substring(endIdx, endMarkerEnd)));
            index = endMarkerEnd;
        }
        // Empty content never enters the loop, so one empty text node stands in and serialize
        // returns "".
        if (parsed.isEmpty()) {
            // 空内容兜底,保证 parse(s).serialize() 恒等
            parsed.add(Node.text(""));
        }
        // Every matched END lies inside an anchor node, so an END prefix still left in plain text
        // has no BEGIN that claimed it.
        for (Node n : parsed) {
            if (!n.anchor && n.text.contains(END_PREFIX)) {
                throw new MalformedAnchorFileException(Messages.UserZone_anchorEndWithoutBegin);
            }
        }
        return new AnchorFileModel(parsed);
    }

    /** 序列化为等价文件内容;对未修改模型保证与输入字节相等。 */
    String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Node n : this.nodes) {
            sb.append(n.raw());
        }
        return sb.toString();
    }

    boolean hasAnchor(String anchorId) {
        return anchorInterior(anchorId) != null;
    }

    /** 按文件中出现顺序列出全部 anchor id。 */
    List<String> anchorIdsInOrder() {
        List<String> ids = new ArrayList<>();
        for (Node n : this.nodes) {
            if (n.anchor) {
                ids.add(n.anchorId);
            }
        }
        return ids;
    }

    /** 取 anchor 内部文本（不含标记行）;anchor 不存在返回 {@code null}。 */
    String anchorInterior(String anchorId) {
        // parse keeps ids unique, so the first match is the only one.
        for (Node n : this.nodes) {
            if (n.anchor && n.anchorId.equals(anchorId)) {
                return n.interior;
            }
        }
        return null;
    }

    /**
     * 替换指定 anchor 内部内容（标记原文原样保留）。
     *
     * @return 替换后的新模型;anchor 不存在抛 {@link IllegalArgumentException}
     */
    AnchorFileModel withReplacedInterior(String anchorId, String newInterior) {
        // The list is copied rather than edited, so the original model stays valid for callers
        // that still hold it.
        List<Node> updated = new ArrayList<>(this.nodes.size());
        boolean replaced = false;
        for (Node n : this.nodes) {
            if (n.anchor && n.anchorId.equals(anchorId)) {
                updated.add(Node.anchor(anchorId, n.beginMarkerText, newInterior, n.endMarkerText));
                replaced = true;
            } else {
                updated.add(n);
            }
        }
        // The whole list is scanned before this check, so an unknown id produces no new model.
        if (!replaced) {
            throw new IllegalArgumentException("anchor not found: " + anchorId); //$NON-NLS-1$
        }
        return new AnchorFileModel(updated);
    }
}
