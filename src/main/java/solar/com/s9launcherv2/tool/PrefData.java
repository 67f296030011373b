/*
 * Defines the launcher's preference values: numbered page-swipe transformations, grid sizes, and a
 * screen size that can be parsed from text. It also has helpers that turn stored preference values
 * back into objects. A stored transformation id is resolved to a display name by
 * getNameTransformerById and to a new PageTransformer by getPageTransformer, so the enum ids and
 * the switch cases must stay aligned. getHistorySearch reads the saved search history (package
 * names) through PrefManager and resolves each package to an AppModel through the AppManager
 * singleton.
 */
package solar.com.s9launcherv2.tool;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import solar.com.s9launcherv2.App;
import solar.com.s9launcherv2.model.AppModel;
import solar.com.s9launcherv2.task.AppManager;
import solar.com.s9launcherv2.view.transformation.AntiClockSpinTransformation;
import solar.com.s9launcherv2.view.transformation.Clock_SpinTransformation;
import solar.com.s9launcherv2.view.transformation.CubeInDepthTransformation;
import solar.com.s9launcherv2.view.transformation.CubeInRotationTransformation;
import solar.com.s9launcherv2.view.transformation.CubeInScalingTransformation;
import solar.com.s9launcherv2.view.transformation.DepthTransformation;
import solar.com.s9launcherv2.view.transformation.FadeOutTransformation;
import solar.com.s9launcherv2.view.transformation.FanTransformation;
import solar.com.s9launcherv2.view.transformation.FidgetSpinTransformation;
import solar.com.s9launcherv2.view.transformation.HorizontalFlipTransformation;
import solar.com.s9launcherv2.view.transformation.PopTransformation;
import solar.com.s9launcherv2.view.transformation.SimpleTransformation;
import solar.com.s9launcherv2.view.transformation.SpinnerTransformation;
import solar.com.s9launcherv2.view.transformation.TossTransformation;
import solar.com.s9launcherv2.view.transformation.VerticalFlipTransformation;
import solar.com.s9launcherv2.view.transformation.VerticalShutTransformation;
import solar.com.s9launcherv2.view.transformation.ZoomOutTransformation;

public class PrefData {
    /**
     * Ids run 1 to 17. They are the values matched by getNameTransformerById and by the switch in
     * getPageTransformer, and name is the label returned for an id.
     */
    public static enum ViewPagerTransformer {
        DefaultSimple("Simple Transformation",1),
        AntiClockSpin("AntiClockSpin Transformation",2),
        ClockSpin("ClockSpin Transformation",3),
        CubeInDepth("CubeInDepth Transformation",4),
        CubeInRotation("CubeInRotation Transformation",5),
        CubeInScaling("CubeInScaling Transformation",6),
        Depth("Depth Transformation",7),
        FadeOut("FadeOut Transformation",8),
        FidgetSpin("FidgetSpin Transformation",9),
        HorizontalFlip("HorizontalFlip Transformation",10),
        VerticalFlip("VerticalFlip Transformation",11),
        Pop("Pop Transformation",12),
        Spinner("Spinner Transformation",13),
        Toss("Toss Transformation",14),
        VerticalShut("VerticalShut Transformation",15),
        ZoomOut("ZoomOut Transformation",16),
        Fan("Fan Transformation",17),
        ;
        final int id;
        String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        ViewPagerTransformer(String name,int id) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * Each constant is a column × row layout. toString gives "column:row", e.g. DEFAULT → "4:5",
     * the same text SizeScreen(String) parses.
     */
    public enum SizeGrid {
        X34(3,4),
        DEFAULT(4,5),
        X55(5,5),
        X56(5,6),
        X66(6,6);

        int column;
        int row;

        public int getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }

        SizeGrid(int column, int row) {
            this.column = column;
            this.row = row;
        }


        @Override
        public String toString() {
            return column + ":" + row;
        }
    }


    /**
     * Column/row pair that can be rebuilt from the "column:row" text produced by SizeGrid or by
     * its own toString.
     */
    public static class SizeScreen {
        int column;
        int row;

        public  SizeScreen(String value){
            // Only single-digit pairs fit: "4:5" has length 3, while "10:5" (length 4) throws
            // here.
            if(value.length()>3) throw new RuntimeException("Data wrong: "+value);
            // The lookahead splits before every character except the first, giving one string per
            // character: "4:5" → ["4", ":", "5"]. Index 0 is the column, index 2 the row, and the
            // character at index 1 is not checked. Input shorter than three characters has no
            // index 2.
            String []data = value.split("(?!^)");
            this.column = Integer.parseInt(data[0]);
            this.row = Integer.parseInt(data[2]);
        }

        public int getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }

        public  SizeScreen(int column, int row) {
            this.column = column;
            this.row = row;
        }

        @Override
        public String toString() {
            return column + ":" + row;
        }
    }

    /**
     * Linear scan over the enum. An id that matches no constant yields an empty string rather than
     * null.
     */
    public static String getNameTransformerById(int id){
        for (ViewPagerTransformer transformer:ViewPagerTransformer.values()){
            if(transformer.getId()==id) return transformer.getName();
        }

        return "";
    }

    /**
     * Builds a new instance on each call. Cases mirror the ViewPagerTransformer ids (e.g. 7 →
     * Depth), and 0, negative or unknown values fall back to SimpleTransformation, the same as 1.
     */
    public static ViewPager.PageTransformer getPageTransformer(int index) {
        switch (index){
            case 1:return new SimpleTransformation();
            case 2:return new AntiClockSpinTransformation();
            case 3:return new Clock_SpinTransformation();
            case 4:return new CubeInDepthTransformation();
            case 5:return new CubeInRotationTransformation();
            case 6:return new CubeInScalingTransformation();
            case 7:return new DepthTransformation();
            case 8:return new FadeOutTransformation();
            case 9:return new FidgetSpinTransformation();
            case 10:return new HorizontalFlipTransformation();
            case 11:return new VerticalFlipTransformation();
            case 12:return new PopTransformation();
            case 13:return new SpinnerTransformation();
            case 14:return new TossTransformation();
            case 15:return new VerticalShutTransformation();
            case 16:return new ZoomOutTransformation();
            case 17:return new FanTransformation();
        }
         return new SimpleTransformation();
    }

    /**
     * Keeps the stored history order. A package is dropped when no launcher activity resolves for
     * it, so the result can be shorter than the history.
     */
    public static ArrayList<AppModel> getHistorySearch() {
        ArrayList<String > packageNames = PrefManager.getSearchHistory(App.Companion.getInstance());
        ArrayList<AppModel> historyModels = new ArrayList<>();
        for (String package_each:packageNames) {
            // A MAIN/LAUNCHER intent limited to one package matches that app's launchable entry
            // activity.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.setPackage(package_each);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ResolveInfo resolveInfo = AppManager.getInstance().findResolveInfo(intent);
            if (resolveInfo!=null) {
                historyModels.add(AppManager.getInstance().getAppModel(resolveInfo));
            }
        }

        return historyModels;
    }
}
