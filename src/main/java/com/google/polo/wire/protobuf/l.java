/*
 * Class implementing cz<k> with an empty body; k keeps one instance in its static field f.
 */
package com.google.polo.wire.protobuf;

import com.google.d.cz;

class l
  implements cz<k>
{
}
