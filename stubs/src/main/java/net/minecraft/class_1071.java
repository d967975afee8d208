// Stand-in for Minecraft's PlayerSkinProvider (client.texture.PlayerSkinProvider): offline, every profile
// gets its default skin (by UUID), at once.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.concurrent.CompletableFuture;

public class class_1071 {
    public CompletableFuture<class_8685> method_52863(GameProfile profile) {
        return CompletableFuture.completedFuture(class_1068.method_4648(profile.getId()));
    }
}
