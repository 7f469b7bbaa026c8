/*
 * Loads options by registry type info, by Type, or by slot name and Type, and saves one or all.
 */
package javax.baja.ui.options;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Type;

/**
 * OptionsManager loads and saves BOptions.
 */
public interface OptionsManager
{

  BOptions load(TypeInfo type);

  BOptions load(Type type);

  BOptions load(String slotName, Type type);

  void save(BOptions options);

  void saveAll();

}
