package javax.baja.batchJob;

import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This interface should be added to any Job Step that contains other 
 * Job Steps.  For example: a BFolderJobStep containing other job steps.
 */
@NiagaraType
public interface BIJobStepContainer extends BInterface
{

  /**
   * Used by the JobLogService to determine which sub steps need 
   * to be executed.
   * @return list of steps to be processed.
   */
  List<BJobStep> getSubSteps();
  
  Type TYPE = Sys.loadType(BIJobStepContainer.class);
}
