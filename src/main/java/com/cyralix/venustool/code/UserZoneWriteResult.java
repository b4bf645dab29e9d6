/*
 * Immutable outcome of one UserZoneFileGuard.write call, bundling the status with the backup,
 * pending path, message and dropped tags a caller needs to report or recover. Only code in this
 * package builds it, through the package-private constructor.
 */
package com.cyralix.venustool.code;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * The outcome of {@link UserZoneFileGuard#write(java.nio.file.Path, String)}.
 *
 * <p>Only a {@link Status#REJECTED} result is a rejection: the file was not
 * written and the intended content was saved to the pending file. Every other
 * {@code Status} means the file was applied. See {@link #isApplied()}.</p>
 */
public final class UserZoneWriteResult {

    /** What {@link UserZoneFileGuard#write} did with the file. */
    public enum Status {
        /** The target did not exist; it was created from the generator output. */
        CREATED,
        /** The file content changed and was rewritten. */
        UPDATED,
        /** Regeneration was a byte-for-byte no-op — the file already matched the generator output. */
        UNCHANGED,
        /** A legacy file (no anchors) was regenerated with its user-code carried over; a {@code *.bak} was taken. */
        MIGRATED,
        /** The write was refused and the intended content was saved to the pending file. */
        REJECTED
    }

    private final Status status;
    /**
     * In the shown write paths, set only on REJECTED results.
     */
    private final String message;
    private final Path backupFile;
    private final Path pendingFile;
    /**
     * Never null: the constructor replaces null with an empty list.
     */
    private final List<String> droppedUserCodeTags;

    UserZoneWriteResult(Status status, String message, Path backupFile, Path pendingFile,
            List<String> droppedUserCodeTags) {
        this.status = status;
        this.message = message;
        this.backupFile = backupFile;
        this.pendingFile = pendingFile;
        // The given list is wrapped, not copied, so the caller must not change it after passing it
        // in.
        this.droppedUserCodeTags = droppedUserCodeTags == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(droppedUserCodeTags);
    }

    /** The action taken on the file. */
    public Status getStatus() {
        return status;
    }

    /**
     * {@code true} iff the generator output actually reached the file — i.e. the
     * status is anything but {@link Status#REJECTED}.
     */
    public boolean isApplied() {
        // Also true for UNCHANGED, where nothing was written because the file already matched.
        return status != Status.REJECTED;
    }

    /** Human-readable detail (the rejection reason) to surface to the user; may be {@code null}. */
    public String getMessage() {
        return message;
    }

    /**
     * The backup of the original file ({@code *.bak}), or {@code null} if none was
     * taken. Set on {@link Status#MIGRATED}, on {@link Status#UPDATED} when
     * user-code was dropped, and on {@link Status#REJECTED} when the file existed.
     */
    public Path getBackupFile() {
        return backupFile;
    }

    /**
     * The pending file holding the intended (fresh generator output) content;
     * non-null only on {@link Status#REJECTED}.
     */
    public Path getPendingFile() {
        return pendingFile;
    }

    /**
     * Tags whose user-code content existed on disk but is not carried by the
     * regeneration. Empty unless the status is {@link Status#UPDATED} or
     * {@link Status#MIGRATED}.
     */
    public List<String> getDroppedUserCodeTags() {
        return droppedUserCodeTags;
    }
}
