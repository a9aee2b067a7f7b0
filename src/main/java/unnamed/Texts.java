package unnamed;

/**
 * The game's text tables.
 */
public final class Texts
{
    /**
     * Pages shown before the first level.
     */
    public static String[] hints = {
        "方向键移动英雄,*按5键或中键放下泡泡.",
        "泡泡过一会儿就会爆炸,*水柱会被墙和箱子挡住.",
        "炸开箱子会飞出道具,*吃到道具能变得更强.",
        "被水柱击中的英雄会被困在泡泡里,*队友碰一下就能得救.",
        "留到最后的英雄获胜!*右软键可以打开菜单."
    };

    /**
     * Shop items {name, cost, description}; item n is Hero event n.
     */
    public static String[][] shopItems = {
        {"救命针", "30", "被困在泡泡里时使用,立刻脱身."},
        {"泡泡龟", "50", "骑上泡泡龟,能替你挡一次攻击."},
        {"飞行器", "60", "飞越墙壁和箱子,能替你挡一次攻击."},
        {"冰冻弹", "40", "让电脑英雄停住一会儿."},
        {"护盾", "30", "挡住一次水柱的攻击."},
        {"透视镜", "20", "看清哪些箱子里藏着道具."},
        {"超级药水", "40", "泡泡的威力至少变为5格."}
    };

    /**
     * Shop messages: too few coins, all slots full, bought.
     */
    public static String[] messages = {
        "金币不够了!",
        "三个道具栏都满了!",
        "购买成功!"
    };

    /**
     * Final screen title, one per hero.
     */
    public static String[] titles = {
        "红衣英雄 成功通关!",
        "蓝衣英雄 成功通关!",
        "绿衣英雄 成功通关!",
        "黄衣英雄 成功通关!"
    };

    /**
     * Pick-ups {name, text shown when taken}.
     */
    public static String[][] itemNames = {
        {"跑鞋", "速度提升!"},
        {"药水", "威力提升!"},
        {"护盾", "获得护盾!"},
        {"泡泡", "泡泡加一!"},
        {"蜗牛", "速度变慢!"},
        {"迷魂", "方向颠倒!"},
        {"金币", "金币加二十!"}
    };
}
