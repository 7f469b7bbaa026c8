package com.tridium.nre.security.policy;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.baja.xml.XElem;

/**
 * XmlPolicyParser finds the permission-request elements in a block of
 * XML and lets a subclass parse each one.
 */
public abstract class XmlPolicyParser<T>
{
  /**
   * Parse the requests of codeSource in block. The block is either the
   * request element itself (named getPermissionsGroupName()) or an element
   * holding such elements. An element with a "type" attribute applies
   * only to that policy type ("station" or "workbench"); one without
   * applies to all. A null block requests nothing.
   */
  protected Set<T> doParse(ICodeSourceInfo codeSource, XElem block, NiagaraPolicy.PolicyType type)
    throws ParsingException
  {
    Set<T> result = new HashSet<>();
    if (block == null) return result;
    String name = getPermissionsGroupName();
    XElem[] elems = block.name().equals(name) ? new XElem[] { block } : block.elems(name);
    for (XElem elem : elems)
    {
      String forType = elem.get("type", null);
      if (forType != null && !forType.trim().toUpperCase(Locale.ENGLISH).equals(type.name())) continue;
      result.addAll(doParseElement(codeSource, elem));
    }
    return result;
  }

  /**
   * The name of the request element.
   */
  protected abstract String getPermissionsGroupName();

  /**
   * Parse one request element.
   */
  protected abstract Set<T> doParseElement(ICodeSourceInfo codeSource, XElem element)
    throws ParsingException;
}
