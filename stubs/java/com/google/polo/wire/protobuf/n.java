// Stands in for the value map of the enum m (the generated class its static field d is built from); like l for k, it
// declares nothing.
package com.google.polo.wire.protobuf;

import com.google.d.cz;

class n
  implements cz<m>
{
}
