/*
 * Holds a compile-time switch separating development-test builds from release builds.
 */
package com.velvevio.store.version;

public class VersionInfo {
	/** true：开发测试版本，false：线上版本 */
	public static final boolean isDebug = false;
}
