package com.tridium.bajascript.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import com.tridium.box.typenode.CommonTypes;
import com.tridium.sys.TestHome;

import org.junit.jupiter.api.Test;

/**
 * The generator, run in a booted VM of its own (it ends the VM),
 * writes the script module that holds the type library of the common
 * types as JSON text in a string.
 */
public class CommonTypeLibGeneratorTest
{
  /** Boot behind the licence check and run the generator. */
  public static class Boot
  {
    public static void main(String[] args) throws Exception
    {
      TestHome.boot();
      CommonTypeLibGenerator.main(args);
    }
  }

  @Test
  public void writesTheTypeLibraryOfTheCommonTypes() throws Exception
  {
    File out = new File(Files.createTempDirectory("typelib").toFile(), "ctypes.js");
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", System.getProperty("java.class.path"), Boot.class.getName(), out.getPath())
      .redirectErrorStream(true).start();
    String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(p.waitFor(120, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue(), log);

    String js = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    String head = "define(['bajaScript/comm'], function(baja){'use strict';baja.$ctypes='";
    int start = js.indexOf(head);
    assertTrue(start > 0 && js.endsWith("';});"), js);
    String json = js.substring(start + head.length(), js.length() - "';});".length()).replace("\\\"", "\"");
    assertTrue(json.startsWith("{\"baja:Object\":{\"a\":true},\"baja:Value\":{\"p\":\"baja:Object\",\"a\":true},"), json);
    assertTrue(json.contains("\"baja:Boolean\":{\"p\":\"baja:Enum\"}"), json);
    assertTrue(json.contains("\"baja:Component\":{\"p\":\"baja:Complex\"}"), json);
    for (String spec : CommonTypes.commonTypes)
      assertEquals(json.indexOf("\"" + spec + "\":"), json.lastIndexOf("\"" + spec + "\":"), spec);
    assertTrue(json.endsWith("}}"), json);
  }
}
