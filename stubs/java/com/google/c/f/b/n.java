// Stands in for the value map of the enum m (the generated class its static field d is built from); like l for k, it
// declares nothing.
package com.google.c.f.b;

import com.google.d.cz;

class n
  implements cz<m>
{
}
