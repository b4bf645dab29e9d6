/*
 * Keeps a generated file on disk in step with fresh generator output while keeping hand-written
 * regions. write reads the target and adopts its line separator. It then creates the file,
 * migrates a file with no anchors, or updates each registered anchor. Each path parses through
 * AnchorFileModel, merges user-code bodies by tag with parseUserCodeBlocks and injectUserCode, and
 * writes through a temp-file move. Any UserZoneWriteRejectedException raised along the way is
 * caught in write and handed to degrade, which saves sibling pending files; a successful write
 * deletes stale ones. The recovery methods read, force-apply or delete those siblings, each named
 * by appending a suffix to the target's file name.
 */
package com.cyralix.venustool.code;

import com.cyralix.venustool.Messages;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.osgi.util.NLS;

/**
 * The write-back engine for anchored (user-zone) files: it turns generator
 * output into a checked edit of the file on disk.
 *
 * <p>The generator only owns the <em>anchor interior</em>: the body of every
 * {@code /* GD32_GENERATED_BEGIN(<id>)} … {@code GD32_GENERATED_END(<id>)}
 * block. Content outside the anchors is kept as it is on disk; content inside
 * an anchor is replaced. {@link #write} is the only entry point:</p>
 *
 * <ul>
 *   <li>A <em>missing</em> file is created from the generator output, once that
 *       output parses as an {@link AnchorFileModel}.</li>
 *   <li>A <em>legacy</em> file (no {@code /* GD32_GENERATED_BEGIN(} at all) is
 *       replaced by the generator output with its user-code zones carried over;
 *       the original is backed up to {@code *.bak} first.</li>
 *   <li>An anchored file gets the interior of every registered anchor replaced,
 *       with the user-code zones of that interior carried over. The new content
 *       is checked before it is written ({@code selfValidate}), then written to a
 *       temp file ({@code *.tmp}) and moved onto the target.</li>
 * </ul>
 *
 * <p><b>User-code zones.</b> Hand-written slots inside the generated interior
 * are delimited by a line-anchored pair:</p>
 *
 * <pre>/* user code[&lt;TAG&gt;] begin *&#47;
 *   ... hand-written, user-owned ...
 * /* user code[&lt;TAG&gt;] end *&#47;</pre>
 *
 * <p>The fresh generator output carries the pairs; the file on disk carries the
 * user's content for the same tags. {@link #injectUserCode} puts the non-blank
 * on-disk content of each tag into the fresh output. A tag that held content on
 * disk but is missing from the fresh output is reported as a
 * {@link UserZoneWriteResult#getDroppedUserCodeTags() dropped tag}, and the old
 * file is backed up before it is overwritten. A begin flag in the fresh output
 * without a matching end rejects the write.</p>
 *
 * <p><b>Pending hand-off.</b> When a write is rejected, the intended content is
 * saved to a {@code *.pending} file (with the reason in {@code *.pending.reason})
 * and {@link #write} returns a {@link UserZoneWriteResult.Status#REJECTED}
 * result <em>instead of throwing</em>. The pending content can then be
 * force-applied or discarded.</p>
 *
 * <p>The registry of anchor ids is supplied by the caller.</p>
 */
public final class UserZoneFileGuard {

    /** Prefix shared by the begin and end flags of a user-code pair. */
    private static final String USER_CODE_PREFIX = "/* user code";
    /** Suffix that marks the <em>begin</em> flag of a user-code pair ({@code [<TAG>] begin  * /}). */
    private static final String BEGIN_SUFFIX = "begin */";
    /** Suffix that marks the <em>end</em> flag of a user-code pair ({@code [<TAG>] end  * /}). */
    private static final String END_SUFFIX = "end */";

    /** Force-applying the same file at least this many times is reported by {@link #forceApplyPending}. */
    private static final int FREQUENT_FORCE_APPLY_THRESHOLD = 3;

    /**
     * Source of the anchor ids that update must find in both the generated output and the file on
     * disk; an anchor in the file whose id it does not return is never replaced, and selfValidate
     * requires it to come through unchanged.
     */
    private final AnchorRegistry registry;

    /**
     * Rejects a null registry up front, so update can call it without a check.
     */
    public UserZoneFileGuard(AnchorRegistry registry) {
        if (registry == null) {
            throw new IllegalArgumentException("registry must not be null");
        }
        this.registry = registry;
    }

    /**
     * Converge an anchored file on disk to {@code freshContent}. Never throws for
     * an expected refusal — the offending input degrades to a pending hand-off and
     * is returned as {@link UserZoneWriteResult.Status#REJECTED}.
     *
     * @param targetFile   the anchored file on disk (may not exist)
     * @param freshContent the complete generator output for this file
     * @return what happened; a {@code REJECTED} result means the file was not
     *         written and the intended content was saved to the pending file
     */
    public UserZoneWriteResult write(Path targetFile, String freshContent) {
        // The intended bytes, in the file's own line-separator convention, so a
        // degrade never plants mixed line endings.
        String intendedContent = freshContent;
        // Only UserZoneWriteRejectedException is caught, so every expected refusal from any path
        // ends in degrade; other runtime exceptions still escape write.
        try {
            // With no file there is nothing to adopt, so the fresh output is written with its own
            // line endings after only a parse check; a rejection here degrades with no backup,
            // since degrade copies only an existing file. A pending hand-off left for a file that
            // was since deleted is removed as well.
            if (!Files.exists(targetFile)) {
                parseOrReject(freshContent, Messages.UserZone_partGeneratedContent);
                atomicWrite(targetFile, freshContent);
                discardStalePending(targetFile);
                return new UserZoneWriteResult(UserZoneWriteResult.Status.CREATED, null, null, null, null);
            }

            // Decoded as UTF-8; a read failure rejects before intendedContent is converted, so the
            // pending copy is the raw generator output.
            String oldContent = readFile(targetFile);
            // Adopt the file's line separator before any transplant and before any byte comparison.
            intendedContent = convertLineSeparators(freshContent, detectLineSeparator(oldContent));

            UserZoneWriteResult result;
            // Plain text search: the begin marker appearing anywhere, even in a user comment,
            // selects update, and a file without it is treated as legacy.
            if (!oldContent.contains("/* GD32_GENERATED_BEGIN(")) {
                result = migrate(targetFile, oldContent, intendedContent);
            } else {
                result = update(targetFile, oldContent, intendedContent);
            }
            // Reached for every non-rejected outcome, including UNCHANGED, so even a no-op run
            // removes a pending hand-off left by an earlier rejection.
            discardStalePending(targetFile);
            return result;
        } catch (UserZoneWriteRejectedException e) {
            // The exception message is already a localized reason; intendedContent is the
            // separator-converted text whenever the file existed.
            return degrade(targetFile, intendedContent, e.getMessage());
        }
    }

    /** Legacy file (no {@code GD32_GENERATED_BEGIN(} present): replace with the generator output, keeping user code. */
    private UserZoneWriteResult migrate(Path targetFile, String oldContent, String freshContent)
            throws UserZoneWriteRejectedException {
        // Generator output must itself be a well-formed anchored file.
        parseOrReject(freshContent, Messages.UserZone_partGeneratedContent);

        // The user-code zones of the legacy file are carried into the generator output. An unclosed
        // pair in the generator output rejects the write.
        Map<String, String> legacyBlocks = parseUserCodeBlocks(oldContent);
        // Filled by injectUserCode with every tag the fresh output opens, so droppedTags can tell
        // which legacy tags disappeared.
        Set<String> seenTags = new HashSet<>();
        // A legacy file has no anchors, so its pairs are scanned across the whole file and
        // injected into the whole fresh output rather than per anchor.
        String migrated = injectUserCode(freshContent, legacyBlocks, seenTags);
        if (migrated == null) {
            throw new UserZoneWriteRejectedException(NLS.bind(Messages.UserZone_userCodeTagsUnpaired, targetFile));
        }
        // Parsed again because injected legacy bodies are arbitrary text that could break the
        // anchor structure the fresh output had.
        parseOrReject(migrated, Messages.UserZone_partMigratedContent);

        // Migration always backs up before writing; if the copy fails it throws, and nothing is
        // written.
        Path backupFile = backup(targetFile);
        atomicWrite(targetFile, migrated);
        return new UserZoneWriteResult(UserZoneWriteResult.Status.MIGRATED, null, backupFile, null,
                droppedTags(legacyBlocks, seenTags));
    }

    /** Anchored file: replace the generator interior of each known anchor, preserving everything else. */
    private UserZoneWriteResult update(Path targetFile, String oldContent, String freshContent)
            throws UserZoneWriteRejectedException {
        // The file on disk must parse too; a malformed file rejects the write and stays exactly as
        // it was.
        AnchorFileModel oldModel = parseOrReject(oldContent, Messages.UserZone_partFileOnDisk);
        AnchorFileModel freshModel = parseOrReject(freshContent, Messages.UserZone_partGeneratedContent);

        // Starts from the disk model, so everything outside registered anchors, including
        // unregistered anchors, comes from disk; each loop pass reassigns it from
        // withReplacedInterior.
        AnchorFileModel newModel = oldModel;
        // Tells selfValidate which interiors are allowed to differ; every other anchor must stay
        // byte-equal.
        Set<String> touchedIds = new LinkedHashSet<>();
        // Collected over all anchors, so a tag dropped in two anchors is listed twice.
        List<String> dropped = new ArrayList<>();
        // One missing anchor on either side rejects the whole write; no anchor is replaced unless
        // all of them can be.
        for (String anchorId : registry.allAnchorIds()) {
            String freshInterior = freshModel.anchorInterior(anchorId);
            if (freshInterior == null) {
                // The generator must emit every registered anchor.
                throw new UserZoneWriteRejectedException(NLS.bind(Messages.UserZone_generatedAnchorMissing, anchorId));
            }
            String oldInterior = oldModel.anchorInterior(anchorId);
            if (oldInterior == null) {
                throw new UserZoneWriteRejectedException(NLS.bind(Messages.UserZone_fileAnchorMissing, anchorId,
                        targetFile));
            }
            // Carry the file's user-code into the fresh interior by tag, so the on-disk zones survive
            // even when the generated skeleton has changed.
            Map<String, String> preserved = parseUserCodeBlocks(oldInterior);
            // Tags match only within the same anchor: a user block whose pair the generator moved
            // to another anchor is reported as dropped, not carried.
            Set<String> seenTags = new HashSet<>();
            String merged = injectUserCode(freshInterior, preserved, seenTags);
            if (merged == null) {
                // The fresh interior left a user-code pair open; reject instead of writing.
                throw new UserZoneWriteRejectedException(NLS.bind(Messages.UserZone_userCodeTagsUnpairedInAnchor, anchorId));
            }
            dropped.addAll(droppedTags(preserved, seenTags));
            newModel = newModel.withReplacedInterior(anchorId, merged);
            touchedIds.add(anchorId);
        }

        // Serialized and then reparsed by selfValidate, so the check covers the exact text that
        // will be written, not just the in-memory model.
        String newContent = newModel.serialize();
        selfValidate(oldModel, newContent, touchedIds, targetFile);

        // Comparing bytes relies on the earlier separator adoption; without it, CRLF content on
        // disk would compare unequal to LF generator output even when nothing else differs.
        if (newContent.equals(oldContent)) {
            return new UserZoneWriteResult(UserZoneWriteResult.Status.UNCHANGED, null, null, null, null);
        }
        // Back up the old file only when user-code content is about to be dropped.
        Path backupFile = dropped.isEmpty() ? null : backup(targetFile);
        atomicWrite(targetFile, newContent);
        return new UserZoneWriteResult(UserZoneWriteResult.Status.UPDATED, null, backupFile, null, dropped);
    }

    /**
     * Check the content about to be written: it must parse, carry exactly the
     * anchors the file had, in the same order, and leave the interior of every
     * anchor that was not touched unchanged. A mismatch refuses the write (the
     * caller then degrades).
     */
    private void selfValidate(AnchorFileModel oldModel, String newContent, Set<String> touchedIds, Path targetFile)
            throws UserZoneWriteRejectedException {
        // New content that fails to parse is rejected here, before anything touches the disk.
        AnchorFileModel newModel = parseOrReject(newContent, Messages.UserZone_partNewContent);
        // List equality, so order and duplicates matter: old anchors [a, b] against new [b, a]
        // rejects.
        if (!newModel.anchorIdsInOrder().equals(oldModel.anchorIdsInOrder())) {
            throw new UserZoneWriteRejectedException(NLS.bind(Messages.UserZone_selfCheckAnchorListChanged, targetFile));
        }
        // Only anchors outside the registry reach the comparison; since both id lists are equal,
        // the new model has every one of them.
        for (String anchorId : oldModel.anchorIdsInOrder()) {
            if (touchedIds.contains(anchorId)) {
                continue;
            }
            if (!oldModel.anchorInterior(anchorId).equals(newModel.anchorInterior(anchorId))) {
                throw new UserZoneWriteRejectedException(
                        NLS.bind(Messages.UserZone_selfCheckAnchorChanged, targetFile, anchorId));
            }
        }
    }

    /**
     * Merge user-code content from {@code preserved} (parsed out of the file
     * on disk) into the generator {@code freshInterior}, line by line. Every line
     * the generator emits passes through verbatim <em>except</em> the body of a
     * user-code pair whose tag has non-blank content on disk, which is replaced by
     * that content. Any other tag keeps the generator's own body. Returns
     * {@code null} if the fresh interior opens a user-code pair it never closes.
     *
     * @param freshInterior the interior as the generator produced it
     * @param preserved     user-code content keyed by tag, parsed from the on-disk interior
     * @param seenTags      out-parameter filled with the tags the fresh interior carries
     * @return the merged interior, or {@code null} on an unclosed user-code pair
     */
    static String injectUserCode(String freshInterior, Map<String, String> preserved, Set<String> seenTags) {
        // The separator comes from the fresh interior alone: any CRLF means CRLF, so preserved
        // bodies (held joined with LF) take the fresh text's style when joined again.
        String lineSeparator = freshInterior.contains("\r\n") ? "\r\n" : "\n";
        List<String> merged = new ArrayList<>();
        // replacing is true only inside a pair whose disk body is non-blank; then the generator's
        // own body lines are skipped.
        String currentTag = null; // the tag whose pair we are inside, or null
        boolean replacing = false;
        // The -1 limit keeps trailing empty strings, so a trailing newline survives the rejoin:
        // "a\n" splits to "a" and "" and joins back to "a\n".
        for (String line : freshInterior.split("\r\n|\n|\r", -1)) {
            // Outside a pair every line is kept, the begin flag included; only a begin flag
            // changes state.
            if (currentTag == null) {
                merged.add(line);
                String tag = userCodeBeginTagOf(line);
                if (tag != null) {
                    currentTag = tag;
                    // Recorded even when the disk body is blank, so a tag the fresh output carries
                    // is never reported as dropped.
                    seenTags.add(tag);
                    String kept = preserved.get(tag);
                    // A whitespace-only disk body counts as absent: with A = "  " the generator's
                    // placeholder is kept.
                    replacing = kept != null && !kept.trim().isEmpty();
                    if (replacing) {
                        // Split on LF with -1, matching the LF join in parseUserCodeBlocks, so
                        // blank lines in the user body are kept.
                        for (String keptLine : kept.split("\n", -1)) {
                            merged.add(keptLine);
                        }
                    }
                }
            } else if (isUserCodeEndLine(line, currentTag)) {
                // Only the end flag naming the current tag closes the pair; an end flag for
                // another tag inside it is handled as body text.
                merged.add(line);
                currentTag = null;
                replacing = false;
            } else if (!replacing) {
                // When the disk had no content for this tag, the generator's own body lines pass
                // through unchanged.
                merged.add(line);
            }
            // else: a line inside a replaced fresh user-code body — drop the generator placeholder.
        }
        // seenTags may already hold the unclosed tag; callers turn the null into a rejection, so
        // nothing is written.
        if (currentTag != null) {
            return null; // the fresh interior never closed a pair — generator defect
        }
        // Joined with no trailing separator; a final newline comes back only through the empty
        // last element kept by the split.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < merged.size(); i++) {
            if (i > 0) {
                sb.append(lineSeparator);
            }
            sb.append(merged.get(i));
        }
        return sb.toString();
    }

    /**
     * Parse the user-code pairs in {@code content}, keyed by tag. The lines
     * <em>strictly between</em> a {@code [TAG] begin }{@code /} flag and the
     * matching {@code [TAG] end }{@code /} flag form that tag's user-owned
     * body, joined with {@code \n}; lines outside any pair are ignored. A pair
     * that is never closed yields no entry.
     *
     * @param content the text to scan
     * @return tag -> user-written body, in first-seen order; empty if no pairs
     */
    static Map<String, String> parseUserCodeBlocks(String content) {
        // First-seen order; if a tag appears in two pairs, the later body replaces the earlier one
        // but keeps the first position.
        Map<String, String> blocks = new LinkedHashMap<>();
        String currentTag = null; // the tag whose pair we are inside, or null
        StringBuilder buffer = new StringBuilder();
        boolean firstLine = true;
        for (String line : content.split("\r\n|\n|\r", -1)) {
            if (currentTag == null) {
                // Begin flags are checked only outside a pair, so a begin flag inside an open pair
                // is kept as body text.
                String beginTag = userCodeBeginTagOf(line);
                if (beginTag != null) {
                    currentTag = beginTag;
                    // The buffer is shared across pairs, so it is cleared at each begin.
                    buffer.setLength(0);
                    firstLine = true;
                }
                continue;
            }
            // Example: begin [A], "x", "y", end [A] stores A = "x\ny"; begin immediately followed
            // by end stores "".
            if (isUserCodeEndLine(line, currentTag)) {
                blocks.put(currentTag, buffer.toString());
                currentTag = null;
                continue;
            }
            // firstLine stops a leading LF, so a one-line body is stored without separators.
            if (!firstLine) {
                buffer.append('\n');
            }
            buffer.append(line);
            firstLine = false;
        }
        // A pair still open at the end adds no entry, and the lines after its begin flag are never
        // scanned for further pairs.
        return blocks;
    }

    /** The tag of a user-code <em>begin</em> flag line ({@code [TAG] begin }{@code /}), else {@code null}. */
    private static String userCodeBeginTagOf(String line) {
        // Matching is by containment, so indentation or trailing text around the flag is allowed.
        if (!line.contains(USER_CODE_PREFIX) || !line.contains(BEGIN_SUFFIX)) {
            return null;
        }
        int lb = line.indexOf('[');
        int rb = line.indexOf(']');
        return (lb != -1 && rb > lb) ? line.substring(lb + 1, rb) : null;
    }

    /** {@code true} if {@code line} is the {@code [tag] end }{@code /} flag of {@code tag}'s pair. */
    private static boolean isUserCodeEndLine(String line, String tag) {
        // The bracketed tag may appear anywhere on the line; END_SUFFIX is searched on its own.
        return line.contains(USER_CODE_PREFIX) && line.contains("[" + tag + "]") && line.contains(END_SUFFIX); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Tags that had a non-blank pair on disk but that the fresh output no longer carries. */
    private static List<String> droppedTags(Map<String, String> preserved, Set<String> seenTags) {
        List<String> dropped = new ArrayList<>();
        for (Map.Entry<String, String> block : preserved.entrySet()) {
            // Blank bodies are left out, matching injectUserCode, where a blank body is never
            // carried either.
            if (!seenTags.contains(block.getKey()) && !block.getValue().trim().isEmpty()) {
                dropped.add(block.getKey());
            }
        }
        return dropped;
    }

    /** The file's own line-separator style: CRLF if present, else LF, else the platform default. */
    static String detectLineSeparator(String content) {
        // CRLF is checked first because every CRLF also contains LF; a file with any CRLF counts
        // as CRLF even if it also has bare LFs.
        if (content.contains("\r\n")) { //$NON-NLS-1$
            return "\r\n"; //$NON-NLS-1$
        }
        if (content.contains("\n")) { //$NON-NLS-1$
            return "\n"; //$NON-NLS-1$
        }
        // Content with no line break at all, such as an empty file, takes the platform separator.
        return System.lineSeparator();
    }

    /** Turn every CRLF and LF in {@code content} into {@code lineSeparator}. */
    static String convertLineSeparators(String content, String lineSeparator) {
        // CRLF first, so an existing CRLF is not doubled.
        String normalized = content.replace("\r\n", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        // A lone CR is left as is; "a\r\nb\nc" with CRLF becomes "a\nb\nc" and then "a\r\nb\r\nc".
        return "\n".equals(lineSeparator) ? normalized : normalized.replace("\n", lineSeparator); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Back up the existing file to {@code *.bak}, then save the intended content
     * and the rejection reason to the pending files. Always returns a
     * {@code REJECTED} result; an I/O failure here is reported in its message
     * instead of being thrown.
     */
    private UserZoneWriteResult degrade(Path targetFile, String intendedContent, String reason) {
        // Stays null when the target does not exist; a copy to .bak replaces any earlier backup.
        Path backupFile = null;
        Path pendingFile = sibling(targetFile, ".pending"); //$NON-NLS-1$
        try {
            if (Files.exists(targetFile)) {
                backupFile = sibling(targetFile, ".bak"); //$NON-NLS-1$
                Files.copy(targetFile, backupFile, StandardCopyOption.REPLACE_EXISTING);
            }
            // Written directly, not through atomicWrite, and overwrites any earlier pending
            // content for this target.
            Files.write(pendingFile, intendedContent.getBytes(StandardCharsets.UTF_8));
            Files.write(sibling(targetFile, ".pending.reason"), reason.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
        } catch (IOException e) {
            // The message joins the rejection reason with the I/O error; no pending file is
            // reported, so the caller has nothing to force-apply.
            return new UserZoneWriteResult(UserZoneWriteResult.Status.REJECTED,
                    NLS.bind(Messages.UserZone_pendingSaveFailed, reason, e.getMessage()), backupFile, null, null);
        }
        return new UserZoneWriteResult(UserZoneWriteResult.Status.REJECTED, reason, backupFile, pendingFile, null);
    }

    /**
     * Clean obsolete pending artifacts after a write that converged to the fresh
     * generator output. Once the current regeneration no longer needs a hand-off,
     * older pending content must not remain available to force-apply.
     */
    private static void discardStalePending(Path targetFile) {
        try {
            // An I/O error on the first delete skips the second, leaving the reason file behind.
            Files.deleteIfExists(sibling(targetFile, ".pending")); //$NON-NLS-1$
            Files.deleteIfExists(sibling(targetFile, ".pending.reason")); //$NON-NLS-1$
        } catch (IOException ignored) {
            // Stale pending cleanup is best-effort and must never turn a
            // successful user-zone write into a failed one.
        }
    }

    // ---- Recovery operations ----

    /** {@code true} if a pending file exists for {@code targetFile}. */
    public boolean hasPending(Path targetFile) {
        // Only the pending file is checked; a reason file alone does not count.
        return Files.exists(sibling(targetFile, ".pending")); //$NON-NLS-1$
    }

    /** The stored reason a write degraded, or {@code null} if no reason file exists. */
    public String pendingReason(Path targetFile) throws IOException {
        Path reason = sibling(targetFile, ".pending.reason"); //$NON-NLS-1$
        if (!Files.exists(reason)) {
            return null;
        }
        // Read back as UTF-8, the encoding degrade used to write it.
        return new String(Files.readAllBytes(reason), StandardCharsets.UTF_8);
    }

    /**
     * Overwrite the file with the pending content, clearing both pending files.
     *
     * <p>This deliberately bypasses the structural checks: choosing it is the
     * user's explicit request.</p>
     *
     * @return {@code true} if the file has now been force-applied at least
     *         {@link #FREQUENT_FORCE_APPLY_THRESHOLD} times
     */
    public boolean forceApplyPending(Path targetFile) throws IOException, UserZoneWriteRejectedException {
        Path pending = sibling(targetFile, ".pending"); //$NON-NLS-1$
        if (!Files.exists(pending)) {
            // An unchecked exception, not a rejection: call hasPending first.
            throw new IllegalStateException(NLS.bind(Messages.UserZone_noPendingContent, targetFile));
        }
        // Read the pending bytes and swap them in, bypassing parseOrReject.
        String pendingContent = new String(Files.readAllBytes(pending), StandardCharsets.UTF_8);
        // Written as stored; when the target existed, write had already converted it to the file's
        // separator. A failed write throws with both pending files still present, so the apply can
        // be retried.
        atomicWrite(targetFile, pendingContent);
        // Deleted only after the target write succeeded.
        Files.deleteIfExists(pending);
        Files.deleteIfExists(sibling(targetFile, ".pending.reason")); //$NON-NLS-1$
        // Nothing in this class clears the log, so the count is every force-apply of this file so
        // far.
        return recordForceApplyAndCheckFrequent(targetFile);
    }

    /** Discard the pending content and leave the original file untouched. */
    public void discardPending(Path targetFile) throws IOException {
        Files.deleteIfExists(sibling(targetFile, ".pending")); //$NON-NLS-1$
        Files.deleteIfExists(sibling(targetFile, ".pending.reason")); //$NON-NLS-1$
    }

    /** Append a timestamp and report whether the per-file force-apply count reached the warning threshold. */
    private static boolean recordForceApplyAndCheckFrequent(Path targetFile) throws IOException {
        Path forceLog = sibling(targetFile, ".forcelog"); //$NON-NLS-1$
        // One instant per line: with two lines already, a third force-apply makes three lines,
        // which reaches the threshold and returns true.
        List<String> existing = Files.exists(forceLog)
                ? Files.readAllLines(forceLog, StandardCharsets.UTF_8) : new ArrayList<>();
        existing.add(Instant.now().toString());
        Files.write(forceLog, existing, StandardCharsets.UTF_8);
        return existing.size() >= FREQUENT_FORCE_APPLY_THRESHOLD;
    }

    /** Back up the original to {@code *.bak}; throws so the caller can degrade. */
    private static Path backup(Path targetFile) throws UserZoneWriteRejectedException {
        // A fixed name replaced each time, so only the most recent prior version is kept.
        Path backupFile = sibling(targetFile, ".bak"); //$NON-NLS-1$
        try {
            Files.copy(targetFile, backupFile, StandardCopyOption.REPLACE_EXISTING);
            return backupFile;
        } catch (IOException e) {
            throw new UserZoneWriteRejectedException(NLS.bind(Messages.UserZone_backupFailed, targetFile), e);
        }
    }

    private static Path sibling(Path targetFile, String suffix) {
        // Appends to the whole file name in the same directory: "main.c" with ".pending" becomes
        // "main.c.pending".
        return targetFile.resolveSibling(targetFile.getFileName().toString() + suffix);
    }

    /**
     * what names the text being parsed, so the rejection message says which input was malformed.
     */
    private static AnchorFileModel parseOrReject(String content, String what) throws UserZoneWriteRejectedException {
        try {
            return AnchorFileModel.parse(content);
        } catch (AnchorFileModel.MalformedAnchorFileException e) {
            throw new UserZoneWriteRejectedException(NLS.bind(Messages.UserZone_parseFailed, what, e.getMessage()), e);
        }
    }

    private static String readFile(Path targetFile) throws UserZoneWriteRejectedException {
        try {
            return new String(Files.readAllBytes(targetFile), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UserZoneWriteRejectedException(NLS.bind(Messages.UserZone_readFailed, targetFile), e);
        }
    }

    /**
     * Write to a temp file, then move it onto the target, preferring an atomic
     * move and falling back to a replace-move.
     */
    private static void atomicWrite(Path targetFile, String content) throws UserZoneWriteRejectedException {
        // The temp file sits beside the target, so the move stays within one directory.
        Path tmpFile = sibling(targetFile, ".tmp"); //$NON-NLS-1$
        try {
            Files.write(tmpFile, content.getBytes(StandardCharsets.UTF_8));
            try {
                // The atomic move is tried first; a file system that cannot do one falls back to a
                // plain replacing move.
                Files.move(tmpFile, targetFile, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmpFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            // The temp file is removed on any failure, whether writing or moving, before the write
            // is reported as rejected.
            try {
                Files.deleteIfExists(tmpFile);
            } catch (IOException ignored) {
                // best-effort temp cleanup; the propagated write failure is what matters
            }
            throw new UserZoneWriteRejectedException(NLS.bind(Messages.UserZone_writeFailed, targetFile), e);
        }
    }
}
