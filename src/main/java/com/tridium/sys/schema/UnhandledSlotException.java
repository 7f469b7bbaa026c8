package com.tridium.sys.schema;

/**
 * For slot framework method calls.
 */
public class UnhandledSlotException extends RuntimeException
{
}
