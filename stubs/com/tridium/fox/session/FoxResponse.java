/*
 * Stand-in for the remote station protocol (fox): the answer to a
 * plain request.
 */
package com.tridium.fox.session;

/**
 * FoxResponse is the answer a channel gives to a FoxRequest.
 */
public class FoxResponse
{
}
