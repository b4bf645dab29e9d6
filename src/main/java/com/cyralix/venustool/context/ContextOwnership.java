/*
 * Decides whether a peripheral, or a middleware node that depends on peripherals, is rendered into
 * a codegen context. Ownership comes from the code location stored in GlobalVariables for each
 * peripheral: the context owns it when its id equals that location's column id. The Current
 * variants read ContextScope.current(), so they follow whatever enter or exit last set.
 */
package com.cyralix.venustool.context;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.PeriAssignment;

/**
 * 「目标 context 是否拥有某颗 peripheral」的判定。所有权以 peripheral 的代码放置位置为准：
 * 目标 context 的 id 等于该 peri 所选放置位置的 columnId 即拥有。
 * 无 context 或 default context 不过滤，全部渲染。
 */
public final class ContextOwnership {

    private static final String LOG_SOURCE = "<CodegenContext>";

    private ContextOwnership() {
    }

    /**
     * 该 peripheral 的代码是否渲染进目标 context。
     *
     * @param strPeriName peripheral 名
     * @param ctx 目标 context
     * @return true 表示渲染 / false 表示剪枝
     */
    public static boolean belongsTo(String strPeriName, CodegenContextInfo ctx) {
        if (ctx == null || ctx.isDefault()) {
            // 无 context 或 default context 不过滤。
            return true;
        }
        PeriAssignment location = GlobalVariables.getInstance().getCodeLocation(strPeriName);
        if (location == null) {
            // 未选放置位置的 peri 不属于任何 context。
            LogManager.getInstance().info(LOG_SOURCE, "The peripheral " + strPeriName + " has no code location selected, so it is not generated into any context.");
            return false;
        }
        // Exact, case-sensitive comparison; for example, context id 'col2' owns a peripheral only
        // if its location's column id is 'col2'.
        return ctx.getContextId().equals(location.getColumnId());
    }

    /**
     * 便捷重载：取当前 context。
     */
    public static boolean belongsToCurrent(String strPeriName) {
        return belongsTo(strPeriName, ContextScope.current());
    }

    /**
     * middleware 内容整体剪枝判定：节点的 Depend（逗号分隔的依赖 peripheral 名串）中任一 peri
     * 属于目标 context 即渲染，一个都不属于则剪枝。ctx == null 或 default 不过滤。
     */
    public static boolean middleWareBelongsTo(String strDepend, CodegenContextInfo ctx) {
        if (ctx == null || ctx.isDefault()) {
            return true;
        }
        if (strDepend == null || strDepend.trim().isEmpty()) {
            // 无依赖声明时归属无法判定，剪枝并记录日志。
            LogManager.getInstance().info(LOG_SOURCE, "The middleware node declares no Depend, so it is not generated into any context.");
            return false;
        }
        // Example: Depend 'UART0, ,SPI1' skips the blank entry, trims the rest and renders if
        // either UART0 or SPI1 belongs; the first match ends the scan. Each peripheral checked
        // without a location logs its own message.
        for (String strPeri : strDepend.split(",")) {
            if (!strPeri.trim().isEmpty() && belongsTo(strPeri.trim(), ctx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 便捷重载：取当前 context。
     */
    public static boolean middleWareBelongsToCurrent(String strDepend) {
        return middleWareBelongsTo(strDepend, ContextScope.current());
    }
}
