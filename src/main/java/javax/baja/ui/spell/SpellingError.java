package javax.baja.ui.spell;

/**
 * SpellingError models a spelling error in a word or
 * identifier, and any suggestions for correction.
 */
public interface SpellingError
{

  /** Get the position of the error */
  public int getPosition();

  /** Get the invalid word or identifier which contains this error */
  public String getInvalidWord();

  /** Get the suggested corrections */
  public String[] getSuggestions();

}
