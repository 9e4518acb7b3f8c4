/*
 * Stand-in for Minecraft's GameRenderer (class_757): draws one frame (method_3192, a mixin target),
 * in order: the camera follows the client's player (eased toward a cutscene's pose while one holds
 * the camera; camera shakes turn the view), the fog colour (class_758), the world render
 * (class_761.method_22710, with the view on blaze3d's model-view stack), the level's sky attributes (class_638.method_76541), the post effects
 * (rimulib's PostFx), then the GUI into a fresh class_332: the HUD (class_329.method_1753, unless
 * hidden), an open screen's title, and rimulib's menu while it is open. It keeps the frame's view
 * and projection matrices and its GUI painting.
 */
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import cyou.rimuru.rimulib.client.ClientHooks;
import cyou.rimuru.rimulib.client.api.UiApi;
import cyou.rimuru.rimulib.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.render.PostFx;
import net.minecraft.client.main.Mixins;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class class_757 {
    /** The GUI's size in GUI pixels (the window, class_1041, is twice that). */
    public static final int GUI_WIDTH = 640, GUI_HEIGHT = 360;

    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private final class_758 fog = new class_758();
    private Matrix4f view = new Matrix4f();
    private Matrix4f projection = new Matrix4f();
    private class_332 gui = new class_332(GUI_WIDTH, GUI_HEIGHT, class_1041.SCALE);

    public class_757(class_310 client) { this.client = client; }

    /** The camera. */
    public class_4184 method_19418() { return camera; }

    /** Draws a frame at the tick counter's partial tick. Mixin target (HEAD, RETURN). */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        if (Mixins.at(this, class_757.class, "method_3192", "HEAD", new CallbackInfo("method_3192", true), tickCounter, tick)) return;
        float partial = tickCounter.method_60637(true);
        class_638 level = client.field_1687;
        if (level != null && client.field_1724 != null) {
            camera.update(level, client.field_1724, partial);
            film(partial);
            int viewDistance = client.field_1690.method_42503().method_41753();
            class_4587 shake = new class_4587();
            ClientHooks.applyShakes(shake, partial);
            view = new Matrix4f(shake.method_23760().method_23761()).rotate(new Quaternionf(camera.method_23767()).conjugate());
            class_1041 window = client.method_22683();
            // The far plane lies at four times the render distance in blocks.
            projection = new Matrix4f().setPerspective((float) Math.toRadians(client.field_1690.method_41808().method_41753()),
                    window.method_4489() / (float) window.method_4506(), 0.05F, viewDistance * 64.0F);
            Vector4f fogColour = fog.method_62185(camera, partial, level, viewDistance, 0.0F);
            // The level is drawn with the view on the model-view stack (taken off again after).
            Matrix4fStack modelView = RenderSystem.getModelViewStack();
            modelView.pushMatrix();
            modelView.set(view);
            try {
                client.worldRenderer().method_22710(new class_9922(), tickCounter, false, camera, view,
                        new Matrix4f(), projection, fog.buffer(fogColour, camera, partial), fogColour, true);
            } finally {
                modelView.popMatrix();
            }
            level.rebuildAttributes();
            PostFx.runFrame(camera, partial);
        } else {
            camera.update(null, null, partial);
        }
        gui = new class_332(GUI_WIDTH, GUI_HEIGHT, class_1041.SCALE);
        if (level != null && !client.field_1690.field_1842) client.hud().method_1753(gui, tickCounter);
        if (client.field_1755 != null) {
            gui.method_25294(0, 0, GUI_WIDTH, GUI_HEIGHT, 0x80101010);
            gui.method_25300(client.field_1772, client.field_1755.method_25440().getString(), GUI_WIDTH / 2, 20, 0xFFFFFFFF);
        }
        UiApi.drawMenu(gui, partial);
        Mixins.at(this, class_757.class, "method_3192", "RETURN", new CallbackInfo("method_3192", true), tickCounter, tick);
    }

    /** While a cutscene holds the camera, eases it from the player's view toward the film's pose. */
    private void film(float partial) {
        CameraPose pose = CutsceneDirector.frame(partial);
        float weight = CutsceneDirector.lastWeight;
        if (pose == null || weight <= 0.0F) return;
        class_243 look = pose.target.method_1020(pose.camera);
        float yaw = (float) Math.toDegrees(Math.atan2(-look.field_1352, look.field_1350));
        float pitch = (float) Math.toDegrees(-Math.atan2(look.field_1351, Math.hypot(look.field_1352, look.field_1350)));
        float fromYaw = camera.method_19330(), fromPitch = camera.method_19329();
        float turn = (float) Math.IEEEremainder(yaw - fromYaw, 360.0);
        camera.pose(camera.method_71156().method_35590(pose.camera, weight), fromYaw + turn * weight,
                fromPitch + (pitch - fromPitch) * weight);
    }

    /** Stand-in: the last frame's view matrix (the camera's turn, with any shake; no translation). */
    public Matrix4f viewMatrix() { return new Matrix4f(view); }

    /** Stand-in: the last frame's projection matrix. */
    public Matrix4f projectionMatrix() { return new Matrix4f(projection); }

    /** Stand-in: the last frame's GUI painting. */
    public class_332 gui() { return gui; }
}
