// Stand-in for the support library's MediaRouteSelector: the control categories a caller is interested in.
package android.support.v7.c;

import java.util.ArrayList;
import java.util.List;

public final class o {
	final List<String> categories;

	o(List<String> categories) {
		this.categories = new ArrayList<String>(categories);
	}

	/** A route matches when it supports one of the categories. */
	boolean matches(ab route) {
		for (String category : categories)
			if (route.a(category))
				return true;
		return false;
	}

	@Override
	public String toString() {
		return "MediaRouteSelector{ controlCategories=" + categories + " }";
	}
}
