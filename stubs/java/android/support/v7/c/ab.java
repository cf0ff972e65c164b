// Stand-in for the support library's MediaRouter.RouteInfo: a route offered by the router, with its name,
// description, control categories and extras.
package android.support.v7.c;

import android.os.Bundle;

import java.util.List;

public final class ab {
	final String id;
	final String name;
	final String description;
	final List<String> categories;
	final Bundle extras;

	ab(String id, String name, String description, List<String> categories, Bundle extras) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.categories = categories;
		this.extras = extras;
	}

	/** getName */
	public String a() {
		return name;
	}

	/** getDescription */
	public String b() {
		return description;
	}

	/** supportsControlCategory */
	public boolean a(String category) {
		return categories.contains(category);
	}

	/** getExtras */
	public Bundle j() {
		return extras;
	}

	@Override
	public String toString() {
		return "MediaRouter.RouteInfo{ id=" + id + ", name=" + name + ", description=" + description + " }";
	}
}
