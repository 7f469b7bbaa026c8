package com.tridium.sys.schema;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import com.tridium.asm.Buffer;

import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;

/**
 * SyntheticCompiler makes the class file of a type that no module
 * declares in code: a subclass of the super type with a public
 * no-argument constructor.  The class is named
 * "auto.&lt;module&gt;.B&lt;TypeName&gt;".
 */
public final class SyntheticCompiler
{
  private SyntheticCompiler() {}

  /**
   * The name of the class made for a type spec.
   */
  public static String className(BTypeSpec spec)
  {
    return "auto." + spec.getModuleName() + ".B" + spec.getTypeName();
  }

  /**
   * Make the class file.  With withType the class declares its
   * own TYPE field, loaded with Sys.loadType, and getType().
   */
  public static Buffer compile(BTypeSpec spec, TypeInfo superType, TypeInfo[] interfaceTypes,
                               boolean isAbstract, boolean isFinal, boolean withType)
  {
    String name = className(spec).replace('.', '/');
    String sup = superType.getTypeClassName().replace('.', '/');
    String[] ifaces = new String[interfaceTypes == null ? 0 : interfaceTypes.length];
    for (int i=0; i<ifaces.length; ++i)
      ifaces[i] = interfaceTypes[i].getTypeClassName().replace('.', '/');

    int access = Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER;
    if (isAbstract) access |= Opcodes.ACC_ABSTRACT;
    if (isFinal) access |= Opcodes.ACC_FINAL;

    ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
    cw.visit(Opcodes.V17, access, name, null, sup, ifaces);

    MethodVisitor init = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
    init.visitCode();
    init.visitVarInsn(Opcodes.ALOAD, 0);
    init.visitMethodInsn(Opcodes.INVOKESPECIAL, sup, "<init>", "()V", false);
    init.visitInsn(Opcodes.RETURN);
    init.visitMaxs(0, 0);
    init.visitEnd();

    if (withType)
    {
      String typeDesc = "Ljavax/baja/sys/Type;";
      cw.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, "TYPE", typeDesc, null, null).visitEnd();

      MethodVisitor clinit = cw.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
      clinit.visitCode();
      clinit.visitLdcInsn(Type.getObjectType(name));
      clinit.visitMethodInsn(Opcodes.INVOKESTATIC, "javax/baja/sys/Sys", "loadType", "(Ljava/lang/Class;)" + typeDesc, false);
      clinit.visitFieldInsn(Opcodes.PUTSTATIC, name, "TYPE", typeDesc);
      clinit.visitInsn(Opcodes.RETURN);
      clinit.visitMaxs(0, 0);
      clinit.visitEnd();

      MethodVisitor getType = cw.visitMethod(Opcodes.ACC_PUBLIC, "getType", "()" + typeDesc, null, null);
      getType.visitCode();
      getType.visitFieldInsn(Opcodes.GETSTATIC, name, "TYPE", typeDesc);
      getType.visitInsn(Opcodes.ARETURN);
      getType.visitMaxs(0, 0);
      getType.visitEnd();
    }

    cw.visitEnd();
    return new Buffer(cw.toByteArray());
  }
}
