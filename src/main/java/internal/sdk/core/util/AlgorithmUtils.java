/*
 * Combines a user's shape and goal into an algorithm id, and maps an athlete type and algorithm id
 * to a WSP algorithm code.
 */
package internal.sdk.core.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

public class AlgorithmUtils {

    public static int matchAlgorithm(UserShape shape, UserGoal goal) {
        boolean noShape = shape == UserShape.SHAPE_NONE;
        boolean noGoal = goal == UserGoal.GOAL_NONE;
        // Neither set gives 0 and only one set gives -1. Otherwise the id is shape code times ten
        // plus goal code, e.g. codes 3 and 3 give 33.
        if (noShape && noGoal) {
            return 0;
        }
        if (noShape || noGoal) {
            return -1;
        }
        return shape.getCode() * 10 + goal.getCode();
    }

    public static int toWspAlgorithm(int athleteType, int algorithmId) {
        // Athlete type 1 always gives 1. Otherwise ids of 11 or more give 2, and smaller ones, 0
        // and -1 included, give 0.
        if (athleteType == 1) {
            return 1;
        }
        return algorithmId >= 11 ? 2 : 0;
    }
}
