// Stand-in for the Facebook SDK's Graph API request (the sign-in service is not available here):
// /me answers for an open session with an id made from its token and a fixed name.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * Answers at once, on the calling thread; a closed session gets no user.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			GraphUser user = null;
			if (request.session != null && request.session.isOpened()) {
				final String id = Integer.toString(request.session.getAccessToken().hashCode() & 0x7fffffff);
				user = new GraphUser() {
					public String getId() {
						return id;
					}

					public String getName() {
						return "Android Player";
					}
				};
			}
			request.callback.onCompleted(user, new Response());
		}
	}
}
