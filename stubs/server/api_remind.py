"""Stand-in back end, reminders (Supervisor/Remind/... and Manager/Remind/...); remind_time is epoch seconds."""
from server import route, rows, now


@route("Manager/Remind/getNum")
def remind_num(req):
    """The main screen's badge: the user's reminders still to come, as a JSON string."""
    return str(sum(int(r["remind_time"]) >= now() for r in rows("reminders", create_by=req.get("create_by"))))
