package com.fenbetix.util;

/**
 * Marks a constructor meant for TabPaneUi alone.
 */
final class AccessTag
{
	private AccessTag()
	{
	}
}
