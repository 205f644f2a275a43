package cn.com.solvitro.jkq.main.fragment;

/**
 * 以网页显示杂志的Fragment
 */
public class MagazineFragment_webview extends VideoFragment_webview {
}
