/*
 * Stand-in for the object-relational layer (orion): one step that
 * brings an application's tables from one schema version to the next.
 */
package com.tridium.orion;

public interface ISchemaUpgrader
{
  BSchemaVersion getFromVersion();

  BSchemaVersion getToVersion();

  void upgrade(BLocalOrionDatabase db, BIOrionApp app, OrionSession session)
    throws Exception;
}
