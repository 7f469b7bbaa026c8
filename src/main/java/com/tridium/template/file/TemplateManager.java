package com.tridium.template.file;

/**
 * TemplateManager knows the template files offered for deployment.
 */
public class TemplateManager
{
  /**
   * TemplateInfo describes one template file.
   */
  public static class TemplateInfo
  {
    public TemplateInfo(BNtplFile file)
    {
      this.file = file;
    }

    public BNtplFile getNtplFile() { return file; }

    BNtplFile file;
  }
}
