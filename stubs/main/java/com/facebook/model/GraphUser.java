// Stand-in for the Facebook SDK's Graph API user (the sign-in service is not available here).
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
