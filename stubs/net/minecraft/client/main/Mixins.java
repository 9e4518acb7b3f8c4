/*
 * Stand-in, part of the start (not the game's code): stands in for Mixin's weaving. It reads the
 * mixin configs that fabric.mod.json names, reads each listed mixin's @Mixin and @Inject
 * annotations from its class file (they are not kept at run time), and makes one instance of each
 * mixin through a small generated subclass whose @Shadow methods call the same-named method of
 * the object being hooked. The stand-in game's hooked methods call at(...) at their HEAD and at
 * their RETURN (TAIL handlers run there too), with a real CallbackInfo or CallbackInfoReturnable;
 * a HEAD cancel makes the caller skip its body. A mixin whose target is absent is left out, as
 * Mixin leaves out a non-required target.
 */
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    /** One handler: the woven mixin instance and its @Inject method. */
    private record Handler(Object mixin, Method method) {}

    /** Handlers by "target class name#method#HEAD|RETURN". */
    private static final Map<String, List<Handler>> HANDLERS = new HashMap<>();

    private Mixins() {}

    /** Weaves every mixin class named, for targets that exist on the class path. */
    public static void load(List<String> mixinClasses) throws ReflectiveOperationException, IOException {
        for (String name : mixinClasses) {
            ClassNode node = read(name);
            List<String> targets = new ArrayList<>();
            for (AnnotationNode a : annotations(node.invisibleAnnotations, node.visibleAnnotations)) {
                if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                for (Object v : valueList(a, "value")) targets.add(((Type) v).getClassName());
                for (Object v : valueList(a, "targets")) targets.add((String) v);
            }
            // A target that is not there (another mod's class) leaves the mixin out.
            targets.removeIf(t -> Mixins.class.getClassLoader().getResource(t.replace('.', '/') + ".class") == null);
            if (targets.isEmpty()) continue;
            Class<?> mixinClass = Class.forName(name);
            Object mixin = weave(mixinClass, node);
            for (MethodNode m : node.methods) {
                for (AnnotationNode a : annotations(m.invisibleAnnotations, m.visibleAnnotations)) {
                    if (!a.desc.equals("Lorg/spongepowered/asm/mixin/injection/Inject;")) continue;
                    Method handler = find(mixinClass, m);
                    handler.setAccessible(true);
                    for (Object method : valueList(a, "method")) {
                        for (Object at : valueList(a, "at")) {
                            String point = (String) valueList((AnnotationNode) at, "value").get(0);
                            String when = point.equals("HEAD") ? "HEAD" : "RETURN";
                            for (String target : targets) {
                                HANDLERS.computeIfAbsent(target + "#" + method + "#" + when,
                                        k -> new ArrayList<>()).add(new Handler(mixin, handler));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls the handlers hooked at this point of a stand-in method, in load order, with the
     * method's own arguments and the callback info. Returns whether one of them cancelled.
     */
    public static boolean at(Object self, Class<?> owner, String method, String at, CallbackInfo ci, Object... args) {
        List<Handler> list = HANDLERS.get(owner.getName() + "#" + method + "#" + (at.equals("HEAD") ? "HEAD" : "RETURN"));
        if (list == null) return false;
        for (Handler h : list) {
            Object[] call;
            if (h.method.getParameterCount() == 1) {
                call = new Object[]{ci};
            } else {
                call = new Object[args.length + 1];
                System.arraycopy(args, 0, call, 0, args.length);
                call[args.length] = ci;
            }
            try {
                synchronized (h.mixin) {
                    h.mixin.getClass().getField("self").set(h.mixin, self);
                    h.method.invoke(h.mixin, call);
                }
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error err) throw err;
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("could not call " + h.method, e);
            }
            if (ci.isCancelled()) return true;
        }
        return false;
    }

    /** A @Shadow method of a woven mixin: the same-named, no-argument method of the hooked object. */
    public static Object shadow(Object self, String name) throws ReflectiveOperationException {
        for (Class<?> c = self.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 0) {
                    m.setAccessible(true);
                    return m.invoke(self);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** An instance of the mixin through a generated subclass that fills in its @Shadow methods. */
    private static Object weave(Class<?> mixinClass, ClassNode node) throws ReflectiveOperationException {
        String sub = node.name + "$Woven";
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, sub, null, node.name, null);
        cw.visitField(Opcodes.ACC_PUBLIC, "self", "Ljava/lang/Object;", null, null).visitEnd();
        var init = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, node.name, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        for (MethodNode m : node.methods) {
            if ((m.access & Opcodes.ACC_ABSTRACT) == 0) continue;
            // Only the shape the mod's shadows have: no arguments, no result.
            if (!m.desc.equals("()V")) throw new IllegalStateException("unsupported @Shadow " + m.name + m.desc);
            var mv = cw.visitMethod(Opcodes.ACC_PUBLIC, m.name, m.desc, null, null);
            mv.visitCode();
            mv.visitVarInsn(Opcodes.ALOAD, 0);
            mv.visitFieldInsn(Opcodes.GETFIELD, sub, "self", "Ljava/lang/Object;");
            mv.visitLdcInsn(m.name);
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, Type.getInternalName(Mixins.class), "shadow",
                    "(Ljava/lang/Object;Ljava/lang/String;)Ljava/lang/Object;", false);
            mv.visitInsn(Opcodes.POP);
            mv.visitInsn(Opcodes.RETURN);
            mv.visitMaxs(0, 0);
            mv.visitEnd();
        }
        cw.visitEnd();
        Class<?> woven = MethodHandles.privateLookupIn(mixinClass, MethodHandles.lookup()).defineClass(cw.toByteArray());
        return woven.getConstructor().newInstance();
    }

    private static Method find(Class<?> c, MethodNode m) throws NoSuchMethodException {
        for (Method method : c.getDeclaredMethods()) {
            if (method.getName().equals(m.name) && Type.getMethodDescriptor(method).equals(m.desc)
                    && !Modifier.isAbstract(method.getModifiers())) return method;
        }
        throw new NoSuchMethodException(c.getName() + "." + m.name);
    }

    private static ClassNode read(String name) throws IOException {
        try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new IOException("no mixin class " + name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            return node;
        }
    }

    @SafeVarargs
    private static List<AnnotationNode> annotations(List<AnnotationNode>... lists) {
        List<AnnotationNode> all = new ArrayList<>();
        for (List<AnnotationNode> l : lists) if (l != null) all.addAll(l);
        return all;
    }

    private static List<Object> valueList(AnnotationNode a, String key) {
        if (a.values == null) return List.of();
        for (int i = 0; i + 1 < a.values.size(); i += 2) {
            if (!a.values.get(i).equals(key)) continue;
            Object v = a.values.get(i + 1);
            return v instanceof List<?> l ? new ArrayList<>(l) : List.of(v);
        }
        return List.of();
    }
}
