// Stand-in for the Nuwa hot-fix library: the class the app only names (Hack.class); empty.
package cn.jiajixin.nuwa;

public class Hack {
}
