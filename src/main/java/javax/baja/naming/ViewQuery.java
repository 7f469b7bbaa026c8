package javax.baja.naming;

/**
 * ViewQuery is the "view:" query of an ord: it names the view
 * to show the target in.
 */
public class ViewQuery
  extends BasicQuery
{
  public ViewQuery(String body)
  {
    super("view", body);
  }
}
