package javax.baja.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XParser reads an XML document into a tree of XElem. External
 * entities and DTDs are not loaded.
 */
public class XParser
{
  /**
   * Make a parser for the stream; parse closes it.
   */
  public static XParser make(InputStream in)
  {
    return new XParser(in);
  }

  private XParser(InputStream in)
  {
    this.in = in;
  }

  /**
   * Parse the whole document and return its root element.
   *
   * @throws XException if the document is not well-formed
   * @throws IOException if the stream cannot be read
   */
  public XElem parse()
    throws Exception
  {
    try (InputStream in = this.in)
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(false);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser parser = factory.newSAXParser();
      Handler handler = new Handler();
      parser.parse(new InputSource(in), handler);
      return handler.root;
    }
    catch (SAXParseException e)
    {
      throw new XException(e.getMessage(), e.getLineNumber(), e);
    }
  }

  /**
   * Builds the element tree from the parser's events.
   */
  private static final class Handler
    extends DefaultHandler
  {
    public void setDocumentLocator(Locator locator)
    {
      this.locator = locator;
    }

    public void startElement(String uri, String localName, String qName, Attributes attrs)
    {
      XElem elem = new XElem(qName, locator == null ? 0 : locator.getLineNumber());
      for (int i = 0; i < attrs.getLength(); ++i)
        elem.addAttr(attrs.getQName(i), attrs.getValue(i));
      if (stack.isEmpty()) root = elem;
      else stack.peek().addElem(elem);
      stack.push(elem);
    }

    public void endElement(String uri, String localName, String qName)
    {
      stack.pop();
    }

    public void characters(char[] ch, int start, int length)
    {
      if (!stack.isEmpty()) stack.peek().addText(ch, start, length);
    }

    private Locator locator;
    private final ArrayDeque<XElem> stack = new ArrayDeque<>();
    private XElem root;
  }

  private final InputStream in;
}
