package app.render;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/**
 * WASD 이동키를 토글하여 플레이어 이동을 중지/재개하는 유틸리티 클래스
 * 안전한 이동 중지를 위한 여러 가지 방법 제공
 */
public class MovementKeyToggler {
    private static final class_310 client = class_310.method_1551();
    
    // 원래 키 상태 저장
    private boolean savedForward;
    private boolean savedBack;
    private boolean savedLeft;
    private boolean savedRight;
    private boolean savedJump;
    // 달리기 상태
    private boolean savedFlying;
    private boolean hasSnapshot = false;
    
    // 토글된 키 상태 추적
    private boolean releasedKeys = false;
    
    /**
     * 현재 키 상태를 저장합니다.
     */
    public void saveKeyStates() {
        if (client.field_1724 == null) return;
        
        savedForward = isKeyPressed(client.field_1690.field_1894);
        savedBack = isKeyPressed(client.field_1690.field_1881);
        savedLeft = isKeyPressed(client.field_1690.field_1913);
        savedRight = isKeyPressed(client.field_1690.field_1849);
        savedJump = isKeyPressed(client.field_1690.field_1903);
        savedFlying = client.field_1724.method_5624();
        hasSnapshot = true;
    }
    
    /**
     * 모든 이동키를 해제합니다
     */
    public void releaseAllKeys() {
        if (client.field_1724 == null) return;
        
        // 이동키 해제
        client.field_1690.field_1894.method_23481(false);
        client.field_1690.field_1881.method_23481(false);
        client.field_1690.field_1913.method_23481(false);
        client.field_1690.field_1849.method_23481(false);
        
        // 점프와 달리기 키 해제 (플레이어가 움직이지 않도록)
        client.field_1690.field_1903.method_23481(false);
        client.field_1690.field_1867.method_23481(false);
        
        releasedKeys = true;
    }
    
    /**
     * 달리기 상태와 달리기 키만 해제합니다
     */
    public void releaseFlyingAndSneak() {
        if (client.field_1724 == null) return;
        
        // 달리기 비활성화
        client.field_1724.method_5728(false);
        
        // 달리기 키 해제
        client.field_1690.field_1867.method_23481(false);
    }
    
    /**
     * 저장된 키 상태를 복원합니다
     */
    public void restoreKeyStates() {
        if (!hasSnapshot) return;
        
        // 실제 키의 눌림 상태를 확인하고 복원
        client.field_1690.field_1894.method_23481(savedForward && isKeyHeld(client.field_1690.field_1894));
        client.field_1690.field_1881.method_23481(savedBack && isKeyHeld(client.field_1690.field_1881));
        client.field_1690.field_1913.method_23481(savedLeft && isKeyHeld(client.field_1690.field_1913));
        client.field_1690.field_1849.method_23481(savedRight && isKeyHeld(client.field_1690.field_1849));
        client.field_1690.field_1903.method_23481(savedJump && isKeyHeld(client.field_1690.field_1903));
        
        // 달리기 상태 복원
        boolean shouldFly = savedFlying && isKeyHeld(client.field_1690.field_1867);
        client.field_1690.field_1867.method_23481(shouldFly);
        if (client.field_1724 != null) client.field_1724.method_5728(shouldFly);
        
        releasedKeys = false;
        hasSnapshot = false;
    }
    
    /**
     * 모든 키 상태를 현재 눌린 상태로 다시 동기화합니다
     */
    public void syncKeyStates() {
        // 현재 실제 눌린 상태를 확인하고 바이닐라 binding 상태와 동기화
        client.field_1690.field_1894.method_23481(isKeyHeld(client.field_1690.field_1894));
        client.field_1690.field_1881.method_23481(isKeyHeld(client.field_1690.field_1881));
        client.field_1690.field_1913.method_23481(isKeyHeld(client.field_1690.field_1913));
        client.field_1690.field_1849.method_23481(isKeyHeld(client.field_1690.field_1849));
        client.field_1690.field_1903.method_23481(isKeyHeld(client.field_1690.field_1903));
        
        // 달리기 상태도 동기화
        boolean flyingKeyHeld = isKeyHeld(client.field_1690.field_1867);
        client.field_1690.field_1867.method_23481(flyingKeyHeld);
        if (client.field_1724 != null) client.field_1724.method_5728(flyingKeyHeld);
        
        releasedKeys = false;
    }
    
    /**
     * 플레이어가 수평으로 멈춰 있는지 확인
     */
    public boolean isPlayerStill(double threshold) {
        if (client.field_1724 == null) return true;
        
        double velocityX = Math.abs(client.field_1724.method_18798().field_1352);
        double velocityZ = Math.abs(client.field_1724.method_18798().field_1350);
        
        return velocityX < threshold && velocityZ < threshold;
    }
    
    /**
     * 키가 현재 눌려있는지 확인
     */
    private boolean isKeyPressed(class_304 keyBinding) {
        // 바인딩의 눌림 상태 확인
        return keyBinding.method_1434();
    }
    
    /**
     * 실제 키 상태 확인 (GLFW)
     */
    private boolean isKeyHeld(class_304 keyBinding) {
        // 바인딩된 물리 키가 창에서 눌려 있는지 직접 조회
        return class_3675.method_15987(client.method_22683(),
                class_3675.method_15981(keyBinding.method_1428()).method_1444());
    }
    
    /**
     * 키들이 해제되었는지 확인
     */
    public boolean isReleased() {
        return releasedKeys;
    }
    
    /**
     * 키들의 스냅샷을 폐기하고 해제 표시도 지웁니다
     */
    public void clearSnapshot() {
        hasSnapshot = false;
        releasedKeys = false;
    }
}
