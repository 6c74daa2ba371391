/*
 * Stand-in for the phone's wall clock (not part of the app): a Java agent (build/start.sh hands it to the JVM) that
 * has the app's own classes read the wall time from here, where it moves with the phone's uptime, as the start driver
 * moves it. Robolectric moves the uptime clock (SystemClock) alone, and the wall time that the app reads through
 * System.currentTimeMillis(), new Date() and Calendar.getInstance() would stay this machine's.
 */
package driver;

import android.os.SystemClock;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Calendar;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class PhoneClock {
    /** The wall time at the phone's uptime 0: this machine's time, less the uptime, at the phone's first reading. */
    private static volatile long boot = Long.MIN_VALUE;

    private PhoneClock() {
    }

    /** The phone's wall time, which moves with its uptime (Robolectric's clock, which the start driver moves). */
    public static long currentTimeMillis() {
        long uptime = SystemClock.uptimeMillis();
        if (boot == Long.MIN_VALUE) boot = System.currentTimeMillis() - uptime;
        return boot + uptime;
    }

    public static Calendar calendar() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeMillis());
        return c;
    }

    /** Rewrites the app's reads of the wall time (its packages, as Robolectric's class loader defines them). */
    public static void premain(String args, Instrumentation inst) {
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || !(name.startsWith("com/ec/easy/") || name.startsWith("app/ads/"))) return null;
                ClassReader reader = new ClassReader(bytes);
                ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
                reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String m, String desc, String sig, String[] exceptions) {
                        return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, m, desc, sig, exceptions)) {
                            @Override
                            public void visitMethodInsn(int op, String owner, String m, String desc, boolean itf) {
                                String call = owner + "." + m + desc;
                                if (call.equals("java/lang/System.currentTimeMillis()J")) {
                                    super.visitMethodInsn(Opcodes.INVOKESTATIC, "driver/PhoneClock", "currentTimeMillis", "()J", false);
                                } else if (call.equals("java/util/Calendar.getInstance()Ljava/util/Calendar;")) {
                                    super.visitMethodInsn(Opcodes.INVOKESTATIC, "driver/PhoneClock", "calendar", "()Ljava/util/Calendar;", false);
                                } else if (op == Opcodes.INVOKESPECIAL && call.equals("java/util/Date.<init>()V")) {
                                    super.visitMethodInsn(Opcodes.INVOKESTATIC, "driver/PhoneClock", "currentTimeMillis", "()J", false);
                                    super.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/util/Date", "<init>", "(J)V", false);
                                } else {
                                    super.visitMethodInsn(op, owner, m, desc, itf);
                                }
                            }
                        };
                    }
                }, 0);
                return writer.toByteArray();
            }
        });
    }
}
