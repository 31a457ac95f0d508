#!/bin/sh
# Starts the real Solr 3.6.2 (its war from Maven Central, under jetty-runner) on 127.0.0.1:8983
# with this solr/ home, then loads the sample documents of each core and commits.
# `sh solr/start.sh stop` stops it by the pid saved in target/solr/solr.pid.
cd "$(dirname "$0")/.." || exit 1
T=target/solr
URL=http://127.0.0.1:8983/solr
RUNNER=jetty-runner-9.4.53.v20231009.jar
mkdir -p $T
if [ "$1" = "stop" ]; then
	[ -f $T/solr.pid ] && kill "$(cat $T/solr.pid)" 2>/dev/null
	rm -f $T/solr.pid
	exit 0
fi
[ -f $T/solr-3.6.2.war ] || mvn -B -q dependency:copy -Dartifact=org.apache.solr:solr:3.6.2:war -DoutputDirectory=$T || exit 1
[ -f $T/$RUNNER ] || mvn -B -q dependency:copy -Dartifact=org.eclipse.jetty:jetty-runner:9.4.53.v20231009 -DoutputDirectory=$T || exit 1
if ! curl -s -o /dev/null "$URL/jobs/select?q=*:*"; then
	rm -rf $T/jobs $T/TagCloud $T/RoleSkill $T/VisualSearch
	java -Dsolr.solr.home=solr -jar $T/$RUNNER --host 127.0.0.1 --port 8983 --path /solr $T/solr-3.6.2.war > $T/solr.log 2>&1 &
	echo $! > $T/solr.pid
	i=0
	until curl -s -o /dev/null "$URL/jobs/select?q=*:*"; do
		i=$((i + 1))
		if [ $i -gt 120 ]; then
			echo "Solr did not start, see $T/solr.log"
			exit 1
		fi
		sleep 1
	done
fi
for core in jobs TagCloud RoleSkill VisualSearch; do
	curl -s -f -o /dev/null -H "Content-Type: text/xml; charset=utf-8" --data-binary @solr/docs/$core.xml "$URL/$core/update?commit=true" || { echo "Could not load $core"; exit 1; }
done
echo "Solr 3.6.2 answers on $URL"
