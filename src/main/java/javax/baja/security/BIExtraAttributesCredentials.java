package javax.baja.security;

import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface implemented by {@link BICredentials} that have extra attributes.
 */
@NiagaraType
public interface BIExtraAttributesCredentials
  extends BICredentials
{
/*- Definitions -*/
  Type TYPE = Sys.loadType(BIExtraAttributesCredentials.class);

/*- Methods -*/
  public Map<String, Object> getExtraAttributes();
}
