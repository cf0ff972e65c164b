/*
 * Builds ids by appending a dash and a pseudo-random number to a base, such as an object's own id.
 */
package com.telleto.vivid.media;

import java.util.Date;
import java.util.Random;

public class IdGenerator {

	private static Random random = new Random(new Date().getTime());

	public static String randomSuffix() {
		// nextInt(99999) gives 0 to 99998, so suffixes can repeat; e.g. base "3" may give
		// "3-4821".
		return Long.toString(random.nextInt(99999));
	}

	public static String resourceId(org.jupnp.support.model.DIDLObject resource) {
		return appendRandomSuffix(resource.getId());
	}

	public static String appendRandomSuffix(String base) {
		return base + "-" + randomSuffix();
	}
	
}
