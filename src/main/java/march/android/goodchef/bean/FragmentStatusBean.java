package march.android.goodchef.bean;

/**
 * 首页四个 tab 是否需要刷新: fragment1 home, fragment2 chefs, fragment3 orders, fragment4 mine.
 * A tab reloads when it becomes visible with its flag set, then clears the flag. A new bean
 * (MainActivity makes one on each creation) has every flag set, so each tab loads once.
 */
public class FragmentStatusBean {

    private boolean fragment1 = true;
    private boolean fragment2 = true;
    private boolean fragment3 = true;
    private boolean fragment4 = true;

    public boolean isFragment1() {
        return fragment1;
    }

    public void setFragment1(boolean fragment1) {
        this.fragment1 = fragment1;
    }

    public boolean isFragment2() {
        return fragment2;
    }

    public void setFragment2(boolean fragment2) {
        this.fragment2 = fragment2;
    }

    public boolean isFragment3() {
        return fragment3;
    }

    public void setFragment3(boolean fragment3) {
        this.fragment3 = fragment3;
    }

    public boolean isFragment4() {
        return fragment4;
    }

    public void setFragment4(boolean fragment4) {
        this.fragment4 = fragment4;
    }
}
