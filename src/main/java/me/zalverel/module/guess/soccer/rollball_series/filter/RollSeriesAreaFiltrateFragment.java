package me.zalverel.module.guess.soccer.rollball_series.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.GuessOrder;
import me.zalverel.bean.req.AllMatchReq;

/**
 * The "地区" page of the league filter: the leagues that have matches in the list of all
 * matches. Same confirm as the "全部" page.
 */
public class RollSeriesAreaFiltrateFragment extends RollSeriesAllFiltrateFragment {

    @Override
    protected HashMap<String, Object> loadLeagues() {
        HashMap<String, Object> map = GuessOrder.getInstance().allmatches(new AllMatchReq());
        if (map != null && map.get("data") instanceof List) {
            List<Object> names = new ArrayList<>();
            for (Object row : (List<?>) map.get("data")) {
                if (row instanceof Map) {
                    names.add(((Map<?, ?>) row).get("leagueName"));
                }
            }
            map.put("data", names);
        }
        return map;
    }
}
