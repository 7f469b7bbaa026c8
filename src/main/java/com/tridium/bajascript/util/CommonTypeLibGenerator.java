/*
 * Builds a BajaScript module file from the build-time list of common type specs. Each listed type
 * is checked first: a complex type must have no frozen slots and an enum type must be the frozen
 * enum base type, while other types pass unchecked. The type nodes for the list are then encoded
 * by a registry encoder visitor into one JSON object. That object is escaped, placed inside a
 * single-quoted string assigned to baja.$ctypes in an AMD define wrapper, and written as UTF-8
 * over any existing file.
 */
package com.tridium.bajascript.util;

import com.tridium.box.env.BBajaScriptClientEnv;
import com.tridium.box.json.BoxWriter;
import com.tridium.box.typenode.CommonTypes;
import com.tridium.box.typenode.RegistryEncoderVisitor;
import com.tridium.box.typenode.TypeNode;
import com.tridium.box.typenode.TypeNodeBuilder;
import com.tridium.json.JSONObject;
import com.tridium.sys.schema.ComplexType;
import com.tridium.sys.schema.EnumType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.List;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CommonTypeLibGenerator generates a BajaScript formatted Type Lib file, 
 * based on a build-time list of common types.
 */
public final class CommonTypeLibGenerator
{
  private CommonTypeLibGenerator() {}
  
  public static void main(String[] args)
  {
    // This throw happens outside the try block, so an empty argument list is not turned into exit
    // status 1.
    if(0 == args.length) throw new IllegalArgumentException("Could not generate Common Types File. Please specify a file!");
    
    try
    {
      generateCommonTypeLib(args[0]);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
  }
  
  public static void generateCommonTypeLib(String outputFilePath) throws Exception
  {
    System.out.println("*** Generating Common Types File *** ");
    
    for (String typeSpec : CommonTypes.commonTypes)
    {
      Type type = Sys.getType(typeSpec);      
      if (type instanceof ComplexType)
      {
        ComplexType clxType = (ComplexType) type;
        // Complex common types must not declare any frozen slots.
        if (clxType.getFrozenSlots().length > 0)
        {
          throw new Exception("Invalid Common Type: " + type);
        }
      }
      else if (type instanceof EnumType)
      {
        // Only the frozen enum base type itself is allowed; every other enum type is rejected.
        if (!type.equals(BFrozenEnum.TYPE))
        {
          throw new Exception("Invalid Common Type: " + type);
        }
      }
    }
    
    System.out.println("Common Types File: " + outputFilePath);
    
    StringWriter buff = new StringWriter();
    
    buff.append("// Copyright 2014, Example Corp. All Rights Reserved\n");
    buff.append("define(['bajaScript/comm'], function(baja){");
    buff.append("'use strict';");
    buff.append("baja.$ctypes='");
    
    List<TypeNode> nodes = TypeNodeBuilder.make().get(CommonTypes.commonTypes);
    
    BoxWriter out = new BoxWriter();
    RegistryEncoderVisitor encoder = new RegistryEncoderVisitor(
      out, 
      null, 
      null, 
      BBajaScriptClientEnv.INSTANCE, 
      false, 
      true);
    
    // The node visits write between object() and endObject(), so all the types end up in one JSON
    // object.
    out.object();
    
    for (TypeNode node : nodes)
    {
      node.visit(encoder);
    }
    
    out.endObject();
    
    System.out.println("*** Generating compact JSON ***");
    // quote returns the text wrapped in double quotes with escapes added, so {"a":1} becomes
    // "{\"a\":1}", and substring then keeps {\"a\":1} for the literal opened after baja.$ctypes=.
    String json = JSONObject.quote(out.toString());
    json = json.substring(1, json.length() - 1);
    
    buff.append(json);
    buff.append("';});");
    
    File file = new File(outputFilePath);
    if(file.exists())
    {
      if (!file.delete()) throw new Exception("Cannot delete file: " + outputFilePath);
    }
    if (!file.createNewFile()) throw new Exception("Unable to create file: " + outputFilePath);
    
    FileOutputStream fileOut = null;
    
    try
    {
      fileOut = new FileOutputStream(file);
      fileOut.write(buff.toString().getBytes("UTF-8"));
    }
    finally
    {
      // A failure while closing is ignored, so it cannot hide an exception thrown by the write.
      try { if(fileOut != null) fileOut.close(); }
      catch(Exception ignore) {}
    }
    
    System.out.println("*** Finished Generating Common Types File " + outputFilePath + " *** ");
    // This ends the JVM on success, so no caller ever gets control back after this method.
    System.exit(0);
  }
}
