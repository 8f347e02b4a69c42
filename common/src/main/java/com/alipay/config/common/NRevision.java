/*
 * Wraps one immutable long as an ordered, serializable revision; getUpdatedRevision makes a new
 * instance instead of mutating this one, and equals, isNewerThan and isOlderThan all go through
 * compareTo.
 */
package com.alipay.config.common;

import java.io.Serializable;

public class NRevision implements Comparable<NRevision>, Serializable {
    /**
     * Zero means not yet set; the no-argument constructor starts at 1, so a fresh revision is
     * newer than this one.
     */
    public static final NRevision UNINITIALIZED_REVISION = new NRevision(0L);
    private final long            revision;
    private static final long     serialVersionUID       = 1L;

    public NRevision() {
        this(1L);
    }

    public NRevision(NRevision rev) {
        this.revision = rev.revision;
    }

    public NRevision(long revision) {
        this.revision = revision;
    }

    /**
     * Returns a new instance one higher, e.g. 5 gives 6; Long.MAX_VALUE wraps to Long.MIN_VALUE.
     */
    public synchronized NRevision getUpdatedRevision() {
        return new NRevision(this.revision + 1);
    }

    public int compareTo(NRevision another) {
        // When a plain NRevision meets a subclass, the subclass's comparison runs with its sign
        // flipped, so mixed pairs order the same from either side.
        if (this.getClass() == NRevision.class
            && another.getClass() != NRevision.class)
            return -another.compareTo(this);

        long its = another.revision;
        return revision == its ? 0 : (revision < its ? -1 : 1);
    }

    public final boolean isNewerThan(NRevision rev) {
        return compareTo(rev) > 0;
    }

    public final boolean isOlderThan(NRevision rev) {
        return compareTo(rev) < 0;
    }

    @Override
    public int hashCode() {
        return (int) (revision ^ (revision >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof NRevision)) {
            return false;
        }
        return compareTo((NRevision) obj) == 0;
    }

    @Override
    public String toString() {
        return String.valueOf(revision);
    }

    public long getRevision() {
        return revision;
    }
}
