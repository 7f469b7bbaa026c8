package javax.baja.batchJob;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BJobStep encapsulates a chunk of executable code to be executed as part of a
 * job stage. Extend this class when creating a custom step. A job stage can
 * have many job steps.
 * 
 * @see BJobStage
 * @see BJobStepDetails
 */
public abstract class BJobStep
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "factoryType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>factoryType</code> property.
   * @see #getFactoryType
   * @see #setFactoryType
   */
  public static final Property factoryType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);
  
  /**
   * Get the <code>factoryType</code> property.
   * @see #factoryType
   */
  public BTypeSpec getFactoryType() { return (BTypeSpec)get(factoryType); }
  
  /**
   * Set the <code>factoryType</code> property.
   * @see #factoryType
   */
  public void setFactoryType(BTypeSpec v) { set(factoryType, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {return TYPE;}

/** Type for BJobStep. */
  public static final Type TYPE = Sys.loadType(BJobStep.class);

  /**
   * Returns a reference to the job this step is associated with.
   * 
   * @return This steps batch job.
   */
  public abstract BBatchJob getJob();

  /**
   * Returns a reference to the stage this step is associated with.
   * 
   * @return This steps job stage.
   */
  public abstract BJobStage getStage();

  /**
   * Returns the job step details for this job step.
   * 
   * @return An array of the job step details.
   */
  public abstract BJobStepDetails[] getJobStepDetails();

  /**
   * Opportunity for a job step to do something when the step is complete.
   * <p>
   * The default implementation of <code>stepComplete()</code> does nothing.
   * 
   * @param jobStepDetails The job step details of this job step.
   * @param op The {@link BatchJobOp} of the job.
   */
  public void stepComplete(BJobStepDetails jobStepDetails, BatchJobOp op)
  {
  }

  /**
   * Opportunity for a job step to do something when the job is complete.
   * <p>
   * The default implementation of <code>jobComplete()</code> does nothing.
   * 
   * @param op The {@link BatchJobOp} of the job.
   */
  public void jobComplete(BatchJobOp op)
  {
  }

  /**
   * Gets the icon of this step's type.
   * 
   * @return An icon.
   */
  public BIcon getIcon()
  {
    return getType().getTypeInfo().getIcon(null);
  }

  /**
   * Constructs a lexicon key for this type by prefixing the type name and '.'
   * to the given suffix.
   * @param keySuffix The lex key name after the type name and '.'
   * @return The lex key name with the type name prepended
   * @see #lexValue(String, Object...)
   */
  protected String lexKey(String keySuffix)
  {
    StringBuilder key = new StringBuilder();
    key.append(getType().getTypeName()).append('.').append(keySuffix);
    return key.toString();
  } 

  /**
   * Gets the localized text from this component's lexicon for the key built
   * by {@link #lexKey(String)} and the given arguments.
   * 
   * @param keySuffix The lex key name after the type name and '.'
   * @param args Optional arguments for the lexicon text.
   * @return The text
   */
  protected String lexValue(String keySuffix, Object...args)
  {
    return getLexicon().getText(lexKey(keySuffix), args);
  }
}
