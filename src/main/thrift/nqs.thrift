// NQS: the web service that runs named SQL queries. Queries live in `Misara`.`nqs_queries`
// (`name`, `sql_query`); "%<NAME>" markers in them are replaced by the caller's substitutions.
namespace java com.misara.io.nqs.thrift

enum SQLTypes {
  STRING = 0,
  INTEGER = 1,
  FLOAT = 2,
  DATETIME = 3,
  OTHER = 4
}

struct SingleRow {
  1: list<string> data
}

struct ResultSet {
  1: i32 num_rows,
  2: list<string> columns,
  3: list<SQLTypes> column_types,
  4: list<SingleRow> rows,
  // milliseconds the query took at the service
  5: i64 execution_time
}

exception OperationException {
  1: string msg,
  2: string query,
  3: list<string> backtrace
}

service NQS {
  ResultSet runSelect(1: string queryId, 2: map<string, string> subs) throws (1: OperationException err),
  // the number of rows changed
  i32 runUpdate(1: string queryId, 2: map<string, string> subs) throws (1: OperationException err)
}
