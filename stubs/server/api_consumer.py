"""Stand-in back end, customers (CRM/CRM/...): customers, their follow-up logs (a log with a reminder also
makes a row of S["reminders"]) and expenses, kept per user; monthly sums of sign fees ("1") and expenses
("0") computed from the stored records. Times are epoch seconds; the app's date texts are read as local time."""
import time

from server import route, S, rows, find, new_id, page, now, seconds

FIELDS = ("name", "mobile", "sex", "develop_time", "birthday", "quote", "type", "sign_amount", "sign_time",
          "sign_possibility", "from_type", "addr", "qq", "weixin", "relation_level", "valuation_level",
          "credit_level", "demand", "file_id", "avatar", "thumb")
REQUIRED = ("name", "mobile", "sex", "develop_time", "type", "sign_possibility", "from_type")
FAIL = {"status": "300", "data": "参数错误"}


def number(text):
    try:
        return float(text)
    except (TypeError, ValueError):
        return None


def amount(x):
    return ("%.2f" % x).rstrip("0").rstrip(".")


def bean(c):
    """A customer as the app reads it: with the config labels and the attachment's file_info."""
    cfg = S["customer_config"]
    up = find("uploads", id=c.get("file_id")) if c.get("file_id") else None
    info = up and {"id": up["id"], "file_name": up["file_name"], "appx": up["appx"], "file_url": up["path"],
                   "watermark_url": up.get("water", ""), "thumb_url": up["thumb"], "fixed_url": up.get("fixed", "")}
    return dict(c, sign_possibility_name=cfg["sign_possibility"].get(c.get("sign_possibility"), ""),
                from_type_name=cfg["from_type"].get(c.get("from_type"), ""), file_info=info or None)


def customer(req, key="id"):
    return find("customers", id=req.get(key), uid=req.get("uid")) if req.get("uid") else None


def set_type(c, kind):
    """A lost customer ("3") keeps the time it was given up; other types have none."""
    if kind == "3" and c.get("type") != "3":
        c["invalid_time"] = str(now())
    elif kind != "3":
        c["invalid_time"] = ""
    c["type"] = kind


@route("CRM/CRM/customerConfig")
def customer_config(req):
    return {"status": "200", "data": S["customer_config"]}


@route("CRM/CRM/getCustomerList")
def customer_list(req):
    if not find("users", id=req.get("uid")):
        return {"status": "300", "data": "用户不存在"}
    found = rows("customers", uid=req.get("uid"))
    if req.get("name").strip():
        found = [c for c in found if req.get("name").strip() in c["name"]]
    for k in ("type", "relation_level", "sign_possibility", "credit_level", "from_type", "valuation_level"):
        if req.get(k):
            found = [c for c in found if c.get(k) == req.get(k)]
    start, end = seconds(req.get("start_time")), seconds(req.get("end_time"))
    if start is not None:
        found = [c for c in found if int(c["develop_time"]) >= start]
    if end is not None:   # the whole end day
        found = [c for c in found if int(c["develop_time"]) < end + 86400]
    low, high = number(req.get("min_quote")), number(req.get("max_quote"))
    if low is not None:
        found = [c for c in found if (number(c.get("quote")) or 0) >= low]
    if high is not None:
        found = [c for c in found if number(c.get("quote")) is not None and number(c["quote"]) <= high]
    found.sort(key=lambda c: -int(c["id"]))
    return {"status": "200", "data": {"list": [bean(c) for c in page(found, req)] or None}}


@route("CRM/CRM/getCusetomerById")
def customer_by_id(req):
    c = customer(req)
    return {"status": "200" if c else "300", "data": bean(c) if c else None}


@route("CRM/CRM/addCustomer")
def add_customer(req):
    if not find("users", id=req.get("uid")) or not all(req.get(k) for k in REQUIRED):
        return FAIL
    c = {k: req.get(k) for k in FIELDS}
    c.update(id=new_id("customers"), uid=req.get("uid"), invalid_time="")
    for k in ("relation_level", "valuation_level", "credit_level"):
        c[k] = c[k] or "0"
    set_type(c, c.pop("type"))
    S["customers"].append(c)
    return {"status": "200", "data": {"id": c["id"]}}


@route("CRM/CRM/editCustomer")
def edit_customer(req):
    c = customer(req)
    if not c or not all(req.get(k, c.get(k)) for k in REQUIRED):
        return FAIL
    # the edit form sends an empty sign amount when the type was not picked again: the stored one stays
    c.update({k: req.params[k] for k in FIELDS if k in req.params and k != "type"
              and (req.params[k] or k not in ("sign_amount", "sign_time"))})
    set_type(c, req.get("type", c["type"]))
    return {"status": "200"}


@route("CRM/CRM/deleteCustomer")
def delete_customer(req):
    c = customer(req)
    if not c:
        return {"status": "300", "data": "客户不存在"}
    S["customers"].remove(c)
    S["customer_logs"] = [g for g in S["customer_logs"] if g["customer_id"] != c["id"]]
    S["expenses"] = [e for e in S["expenses"] if e["customer_id"] != c["id"]]
    return {"status": "200"}


@route("CRM/CRM/changeCustomerType")
def change_type(req):
    c = customer(req)
    if not c or req.get("type") not in ("1", "2", "3"):
        return FAIL
    set_type(c, req.get("type"))
    return {"status": "200"}


@route("CRM/CRM/addSignFee")
def add_sign_fee(req):
    c = customer(req)
    if not c or number(req.get("sign_amount")) is None or seconds(req.get("sign_time")) is None:
        return FAIL
    c.update(sign_amount=req.get("sign_amount"), sign_time=str(seconds(req.get("sign_time"))))
    return {"status": "200"}


def month_records(req):
    """(records, their amounts) of the user's month: signed customers for amount_mark "1", expenses for "0"."""
    try:
        y, m = int(req.get("year")), int(req.get("month"))
    except ValueError:
        return None, None
    start = time.mktime((y, m, 1, 0, 0, 0, 0, 0, -1))
    end = time.mktime((y + m // 12, m % 12 + 1, 1, 0, 0, 0, 0, 0, -1))
    inside = lambda t: (t or "").isdigit() and start <= int(t) < end
    if req.get("amount_mark") == "1":
        found = [c for c in rows("customers", uid=req.get("uid")) if inside(c.get("sign_time"))
                 and number(c.get("sign_amount")) is not None]
        found.sort(key=lambda c: int(c["sign_time"]))
        return [bean(c) for c in found], [number(c["sign_amount"]) for c in found]
    found = sorted((e for e in rows("expenses", uid=req.get("uid")) if inside(e["cost_datetime"])),
                   key=lambda e: int(e["cost_datetime"]))
    return found, [number(e["amount"]) or 0 for e in found]


@route("CRM/CRM/assetsStatisticsByMonth")
def month_sum(req):
    found, sums = month_records(req)
    if found is None:
        return FAIL
    return {"status": "200", "amount": amount(sum(sums)) if found else None}


@route("CRM/CRM/assetsStatisticsDetailByMonth")
def month_detail(req):
    found, _ = month_records(req)
    return {"status": "200" if found is not None else "300", "anountlist": {"list": page(found or [], req) or None}}


# ---- follow-up logs ----
def remind(req, log):
    """Keeps the log's reminder (a row of S["reminders"]) in step with remind/remind_time; its id or 0."""
    old = find("reminders", id=log.get("remind_id")) if log.get("remind_id") else None
    if req.get("remind") != "1":
        if old:
            S["reminders"].remove(old)
        log.update(remind="0", remind_time="", remind_id="")
        return 0
    at = seconds(req.get("remind_time"))
    if not old:
        old = {"id": new_id("reminders"), "create_by": log["uid"]}
        S["reminders"].append(old)
    old.update(content=log["content"], remind_time=str(at))
    log.update(remind="1", remind_time=str(at), remind_id=old["id"])
    return int(old["id"])


def log_error(req):
    return not req.get("content").strip() or (req.get("remind") == "1" and seconds(req.get("remind_time")) is None)


def log_reply(req, log):
    return {"status": "200", "data": {"id": log["id"], "remind_id": remind(req, log)}}


@route("CRM/CRM/addCustomerLog")
def add_log(req):
    if not customer(req, "customer_id") or log_error(req):
        return FAIL
    log = {"id": new_id("customer_logs"), "uid": req.get("uid"), "customer_id": req.get("customer_id"),
           "content": req.get("content"), "create_datetime": str(now())}
    S["customer_logs"].append(log)
    return log_reply(req, log)


@route("CRM/CRM/editCustomerLog")
def edit_log(req):
    log = find("customer_logs", id=req.get("id"), uid=req.get("uid"))
    if not log or log_error(req):
        return FAIL
    log["content"] = req.get("content")
    return log_reply(req, log)


def delete_rows(table, req):
    ids = [i for i in req.get("ids").split(",") if i]
    gone = [r for r in S[table] if r["id"] in ids and r["uid"] == req.get("uid")]
    S[table] = [r for r in S[table] if r not in gone]
    return {"status": "200"} if gone else {"status": "300", "data": "记录不存在"}


@route("CRM/CRM/deleteCustomerLog")
def delete_log(req):
    return delete_rows("customer_logs", req)


@route("CRM/CRM/getCustomerLogByCustomerId")
def log_list(req):
    found = sorted(rows("customer_logs", uid=req.get("uid"), customer_id=req.get("customer_id")),
                   key=lambda g: (-int(g["create_datetime"]), -int(g["id"])))
    return {"status": "200", "list": page(found, req) or None}


# ---- expenses (host api.service.example) ----
@route("CRM/CRM/getTotalExpenditureByCustomerId")
def expense_total(req):
    return amount(sum(number(e["amount"]) or 0 for e in rows("expenses", uid=req.get("uid"),
                                                           customer_id=req.get("customer_id"))))


@route("CRM/CRM/getCostFeeByCustomerId")
def expense_list(req):
    found = sorted(rows("expenses", uid=req.get("uid"), customer_id=req.get("customer_id")),
                   key=lambda e: (-int(e["cost_datetime"]), -int(e["id"])))
    return {"status": "200", "list": page(found, req) or None}


def expense_error(req):
    if number(req.get("amount")) is None:
        return {"status": "300", "data": "金额格式错误"}
    if not req.get("decoration").strip() or seconds(req.get("cost_datetime")) is None:
        return {"status": "300", "data": "请填写完整"}
    return None


@route("CRM/CRM/addCostFee")
def add_expense(req):
    if not customer(req, "customer_id"):
        return {"status": "300", "data": "客户不存在"}
    error = expense_error(req)
    if error:
        return error
    S["expenses"].append({"id": new_id("expenses"), "uid": req.get("uid"), "customer_id": req.get("customer_id"),
                          "amount": req.get("amount"), "decoration": req.get("decoration"),
                          "cost_datetime": str(seconds(req.get("cost_datetime")))})
    return {"status": "200"}


@route("CRM/CRM/editCostFee")
def edit_expense(req):
    e = find("expenses", id=req.get("id"), uid=req.get("uid"))
    if not e:
        return {"status": "300", "data": "记录不存在"}
    error = expense_error(req)
    if error:
        return error
    e.update(amount=req.get("amount"), decoration=req.get("decoration"),
             cost_datetime=str(seconds(req.get("cost_datetime"))))
    return {"status": "200"}


@route("CRM/CRM/deleteCostFee")
def delete_expense(req):
    return delete_rows("expenses", req)
