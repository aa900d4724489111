// Stand-in for the Facebook SDK's Graph API response (the sign-in service is not available here).
package com.facebook;

public class Response {
}
