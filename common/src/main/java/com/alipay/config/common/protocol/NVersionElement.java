/*
 * Protocol version made of major, minor and build, ordered field by field in that priority.
 * CURRENT is 1.2.0; isSupported() requires exact equality with it, the two-argument form checks an
 * inclusive range, and the NSinceVersion form checks that this version is not older than the given
 * one.
 */
package com.alipay.config.common.protocol;

public final class NVersionElement
  implements NProtocolElement, Comparable<NVersionElement>
{
  public short major;
  public short minor;
  public int build;
  public static final NVersionElement CURRENT = new NVersionElement(1, 2, 0);
  private static final long serialVersionUID = 1L;

  public NVersionElement(int major, int minor, int build)
  {
    set(major, minor, build);
  }

  public void set(int major, int minor, int build) {
    // The casts to short keep only the low 16 bits of major and minor.
    this.major = (short)major;
    this.minor = (short)minor;
    this.build = build;
  }

  public void set(NVersionElement element) {
    set(element.major, element.minor, element.build);
  }

  public boolean isSupported()
  {
    return CURRENT.equals(this);
  }

  public boolean isSupported(NVersionElement minVersion, NVersionElement maxVersion) {
    // Both bounds are inclusive and compared through the packed long form.
    long version = toLong();
    return (version >= minVersion.toLong()) && (version <= maxVersion.toLong());
  }

  public boolean isSupported(NSinceVersion since)
  {
    // True when this version equals or exceeds the since version, for example 1.2.0 against 1.1.5.
    return compareTo(new NVersionElement(since.major(), since.minor(), since.build())) >= 0;
  }

  public int compareTo(NVersionElement that)
  {
    if (this.major > that.major) return 1;
    if (this.major < that.major) return -1;
    if (this.minor > that.minor) return 1;
    if (this.minor < that.minor) return -1;
    if (this.build > that.build) return 1;
    if (this.build < that.build) return -1;
    return 0;
  }

  public int hashCode()
  {
    int prime = 31;
    int result = 1;
    result = prime * result + this.build;
    result = prime * result + this.major;
    result = prime * result + this.minor;
    return result;
  }

  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;

    NVersionElement other = (NVersionElement)obj;
    if (this.build != other.build) return false;
    if (this.major != other.major) return false;
    if (this.minor != other.minor) return false;
    return true;
  }

  private long toLong()
  {
    // Places major from bit 48 and minor from bit 32, with build added below; 1.2.0 packs to
    // 281474976710656 + 8589934592 = 281483566645248.
    return ((long) this.major << 48) + ((long) this.minor << 32) + this.build;
  }

  public NProtocolElementUid uid()
  {
    return NProtocolElementUid.ELEMENT_VERSION;
  }
}
