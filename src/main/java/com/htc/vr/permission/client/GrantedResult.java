package com.htc.vr.permission.client;

/**
 * The requested permissions and, at the same index, whether each was granted.
 */
public class GrantedResult {
	/**
	 * results[i] answers permissions[i]; both arrays are kept as passed, not copied.
	 */
	public String[] permissions;
	public boolean[] results;

	public GrantedResult(String[] permissions, boolean[] results) {
		this.permissions = permissions;
		this.results = results;
	}
}
