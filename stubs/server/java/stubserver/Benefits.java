package stubserver;

import com.evbetor.app.data.pojo.BenefitDetail;
import com.evbetor.app.data.pojo.BenefitStatistics;
import com.evbetor.app.data.pojo.Order;
import com.evbetor.app.data.pojo.WechatPay;
import com.evbetor.app.data.source.remote.bean.OrderBean;
import com.evbetor.app.data.source.remote.bean.ProxyBean;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in server, rewards and the rest: reading benefits, lottery, feedback, orders, the JS proxy. */
class Benefits {

  /** Daily reading tasks: id, minutes, reward in coins. */
  static final int[][] TASKS = {{1, 10, 10}, {2, 30, 20}, {3, 60, 30}};

  final List<String> feedback = new ArrayList<>();
  final Map<String, OrderBean> orders = new LinkedHashMap<>();
  private final SecureRandom random = new SecureRandom();

  Benefits(StubServer s) {
    s.route("GET", "benefits/statistics", c -> {
      Accounts.Account a = c.user();
      BenefitStatistics statistics = new BenefitStatistics();
      statistics.stateDetails = details(a);
      statistics.dailyAccumulatedDuration = seconds(a);
      statistics.totalCount = TASKS.length;
      statistics.nextMilestoneTime = -1;
      for (BenefitDetail detail : statistics.stateDetails) {
        statistics.accomplishCount += detail.statusCode.equals("already_received") ? 1 : 0;
        statistics.availableCount += detail.statusCode.equals("receive") ? 1 : 0;
        if (statistics.nextMilestoneTime == -1 && detail.statusCode.equals("hang_in_the_air")) {
          statistics.nextMilestoneTime = TASKS[detail.id - 1][1] * 60 - seconds(a);
        }
      }
      return statistics;
    });
    s.route("GET", "benefits", c -> {
      Accounts.Account a = c.user();
      com.evbetor.app.data.pojo.Benefits benefits = new com.evbetor.app.data.pojo.Benefits();
      benefits.taskTitle = "每日阅读福利";
      benefits.benefits = details(a);
      for (BenefitDetail detail : benefits.benefits) {
        if (detail.statusCode.equals("already_received")) {
          benefits.gained += detail.rewardValue;
        } else {
          benefits.remainder += detail.rewardValue;
        }
      }
      return benefits;
    });
    s.route("POST", "benefits/receive", c -> {
      Accounts.Account a = c.user();
      BenefitDetail detail = details(a).stream().filter(d -> String.valueOf(d.id).equals(c.param("id"))).findFirst()
          .orElseThrow(() -> StubServer.fail(404, "没有这个福利"));
      if (!detail.statusCode.equals("receive")) {
        throw StubServer.fail(400, detail.statusCode.equals("already_received") ? "福利已领取" : "阅读时长未达到");
      }
      a.received.add(StubServer.today() + ":" + detail.id);
      a.user.coin += detail.rewardValue;
      detail.statusCode = "already_received";
      return detail;
    });
    s.route("POST", "lottery", c -> {
      Accounts.Account a = c.user();
      String today = StubServer.format(System.currentTimeMillis(), "yyyy-MM-dd");
      if (today.equals(a.signDay)) {
        throw StubServer.fail(400, "今天已经签到过了");
      }
      a.signDay = today;
      int reward = 1 + random.nextInt(10);
      a.user.coin += reward;
      Map<String, Object> lottery = new LinkedHashMap<>();
      lottery.put("reward_value", reward);
      lottery.put("unit", "书币");
      return lottery;
    });
    s.route("POST", "feedback", c -> {
      if (c.param("content").trim().isEmpty()) {
        throw StubServer.fail(400, "请填写反馈内容");
      }
      feedback.add(c.param("content"));
      StubServer.log("feedback: " + c.param("content"));
      return Collections.singletonMap("count", feedback.size());
    });
    s.route("POST", "order", c -> {
      Accounts.Account a = c.user();
      Order order = new Order();
      order.orderId = "SO" + System.currentTimeMillis() + orders.size();
      orders.put(order.orderId, c.json(OrderBean.class));
      a.orders.add(order.orderId + " 未支付");
      return order;
    });
    s.route("GET", "pay/alipay", c -> Collections.singletonMap("order", "order_id=" + order(c)));
    s.route("GET", "pay/url", c -> Collections.singletonMap("string", s.url + "pay?order_id=" + order(c)));
    s.route("GET", "pay/wechat", c -> {
      order(c);
      return new WechatPay();
    });
    s.route("POST", "proxy", c -> {
      ProxyBean bean = c.json(ProxyBean.class);
      return s.proxy(c, bean.getUrl(), bean.getBody() == null ? "" : bean.getBody());
    });
  }

  private String order(StubServer.Call c) {
    if (!orders.containsKey(c.param("order_id"))) {
      throw StubServer.fail(404, "订单不存在");
    }
    return c.param("order_id");
  }

  static int seconds(Accounts.Account a) {
    return a.seconds.getOrDefault(StubServer.today() / 1000, 0);
  }

  static List<BenefitDetail> details(Accounts.Account a) {
    List<BenefitDetail> list = new ArrayList<>();
    for (int[] task : TASKS) {
      BenefitDetail detail = new BenefitDetail();
      detail.id = task[0];
      detail.taskName = "阅读" + task[1] + "分钟";
      detail.rewardValue = task[2];
      detail.unit = "书币";
      detail.statusCode = a.received.contains(StubServer.today() + ":" + task[0]) ? "already_received"
          : seconds(a) >= task[1] * 60 ? "receive" : "hang_in_the_air";
      list.add(detail);
    }
    return list;
  }
}
