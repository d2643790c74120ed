/*
 * Stand-in for the Twitter service, which can't be had here: signing in hands out a fresh access
 * token, and a status is taken only with a token it gave, and kept.
 */
package stubs.twitter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class TwitterService {
	private static final Set<String> tokens = new HashSet<String>();
	public static final List<String> statuses = new ArrayList<String>();

	public static synchronized String signIn() {
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return token;
	}

	/** Returns false, keeping nothing, when the token is not one that signIn gave. */
	public static synchronized boolean updateStatus(String token, String status) {
		if (!tokens.contains(token))
			return false;
		statuses.add(status);
		return true;
	}
}
