// Stand-in for the support library's MediaRouteSelector (with its Builder): the control categories a caller is
// interested in.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
	final List<String> categories;

	MediaRouteSelector(List<String> categories) {
		this.categories = new ArrayList<String>(categories);
	}

	/** A route matches when it supports one of the categories. */
	boolean matches(MediaRouter.RouteInfo route) {
		for (String category : categories)
			if (route.supportsControlCategory(category))
				return true;
		return false;
	}

	@Override
	public String toString() {
		return "MediaRouteSelector{ controlCategories=" + categories + " }";
	}

	public static final class Builder {
		private final List<String> categories = new ArrayList<String>();

		public Builder() {
		}

		public Builder addControlCategory(String category) {
			// A null category is stored here, where the support library's Builder throws
			// IllegalArgumentException.
			if (!categories.contains(category))
				categories.add(category);
			return this;
		}

		public MediaRouteSelector build() {
			return new MediaRouteSelector(categories);
		}
	}
}
