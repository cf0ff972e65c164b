// Stands in for the outer class of the pairing messages' descriptor file (the generated class that the messages c, e, g,
// i and the enums k, m of this package call): a() and b() load it, g to n are the descriptors and field accessor tables
// of g, i, c and e. Its descriptor data is not in the project, so no descriptor is built and these fields stay null.
package com.google.polo.wire.protobuf;

import com.google.d.bi;
import com.google.d.cn;

public final class a_2 {
  static bi g;
  static cn h;
  static bi i;
  static cn j;
  static bi k;
  static cn l;
  static bi m;
  static cn n;

  /** getDescriptor, called for its loading only */
  public static void a() {
  }

  /** internalForceInit */
  public static void b() {
  }
}
