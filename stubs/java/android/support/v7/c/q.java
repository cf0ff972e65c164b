// Stand-in for the support library's MediaRouteSelector.Builder.
package android.support.v7.c;

import java.util.ArrayList;
import java.util.List;

public final class q {
	private final List<String> categories = new ArrayList<String>();

	public q() {
	}

	/** addControlCategory */
	public q a(String category) {
		if (!categories.contains(category))
			categories.add(category);
		return this;
	}

	/** build */
	public o a() {
		return new o(categories);
	}
}
