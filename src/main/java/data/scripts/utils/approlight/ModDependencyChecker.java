/*
 * Compares the installed ApproLight mod's version against a fixed minimum of 1.1.0.
 * checkDependency does the comparison, and runCheckProcess turns a failed check into a
 * RuntimeException whose text comes from localized settings.
 */
package data.scripts.utils.approlight;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.VersionInfoAPI;

/**
 * <p>【依赖检查器】用于检查所依赖模组版本是否过低<br/>
 * 配置方法：写死版本要求的版本号；根据文本文件提供的异常信息通知玩家需要前置
 */
public class ModDependencyChecker {
    private static final int MIN_MAJOR = 1;  // Lowest ApproLight major version
    private static final int MIN_MINOR = 1;  // Lowest ApproLight minor version
    private static final int MIN_PATCH = 0;  // Lowest ApproLight patch version

    /**
     * 检查Mod前置是否达标
     */
    public static boolean checkDependency() {
        ModSpecAPI approLight = Global.getSettings().getModManager().getModSpec("ApproLight");
        VersionInfoAPI versionInfo = approLight.getVersionInfo();
        // Each version part must parse as an integer, or parseInt throws NumberFormatException.
        int curMajor = Integer.parseInt(versionInfo.getMajor());
        int curMinor = Integer.parseInt(versionInfo.getMinor());
        int curPatch = Integer.parseInt(versionInfo.getPatch());
        // Parts are compared from most to least significant. For example, 2.0.0 passes at the
        // major part whatever follows, while 1.0.5 fails because its minor part 0 is below 1.
        if (curMajor > MIN_MAJOR) {
            return true;
        } else if (curMajor == MIN_MAJOR) {
            if (curMinor > MIN_MINOR) {
                return true;
            } else if (curMinor == MIN_MINOR) {
                return curPatch >= MIN_PATCH;
            }
        }
        return false;
    }

    /**
     * 运行前置检查事件。检查当前配置的前置是否达标，否则抛出异常。
     */
    public static void runCheckProcess() {
        if (!checkDependency()) {
            String exception = Global.getSettings().getString("ALP_modChecker", "version_exception");
            // The localized text is a format template, filled with the three minimum parts in the
            // order major, minor, patch.
            exception = String.format(exception, MIN_MAJOR, MIN_MINOR, MIN_PATCH);
            throw new RuntimeException(exception);
        }
    }
}
