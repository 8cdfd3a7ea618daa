/*
 * Stores and queries the dates on which semester subject exams are held. Each date carries a set
 * of exam hours and can have a room. A save looks up the DTO's ids in the repositories; when no
 * row is found, it creates a new date stamped with the current user and time, then rebuilds the
 * date's hour set from the DTO. A date left with no hours is deleted instead of saved. Reads
 * return 1-based pages, either from the repository or from JPQL queries built from whichever
 * filters are set, with a matching count query for paging.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Room;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamHour;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.SemesterSubjectExamDate;
import com.calrerix.education.domain.SemesterSubjectExamHour;
import com.calrerix.education.dto.SemesterSubjectExamDateDto;
import com.calrerix.education.dto.SemesterSubjectExamHourDto;
import com.calrerix.education.dto.functiondto.SearchSemesterSubjectExamDateDto;
import com.calrerix.education.repository.ExamHourRepository;
import com.calrerix.education.repository.SemesterSubjectExamDateRepository;
import com.calrerix.education.repository.SemesterSubjectExamHourRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.service.SemesterSubjectExamDateService;
import com.calrerix.security.domain.User;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class  SemesterSubjectExamDateServiceImpl  extends GenericServiceImpl<SemesterSubjectExamDate, Long> implements SemesterSubjectExamDateService {
    private Logger logger = LoggerFactory.getLogger(SemesterSubjectExamDateServiceImpl.class);
    @Autowired
    private SemesterSubjectExamDateRepository examDateRepository;
    @Autowired
    private ExamHourRepository examHourRepository;
    @Autowired
    private SemesterSubjectExamHourRepository semesterSubjectExamHourRepository;
    @Autowired
    private SemesterSubjectExamRepository semesterSubjectExamRepository;
    @Autowired
    private RoomRepository roomRepository;

    @Override
    public Page<SemesterSubjectExamDateDto> getExamDate(int pageIndex, int pageSize) {
        // Callers pass a 1-based page number, which becomes the 0-based index PageRequest expects:
        // 3 becomes 2, and 0 or any negative value becomes 0.
        if(pageIndex>0){
            pageIndex=pageIndex-1;
        }else{
            pageIndex=0;
        }
        PageRequest pageable=new PageRequest(pageIndex, pageSize);
        return examDateRepository.getExamDate(pageable);
    }
    @Override
    public int saveListExamDate( List<SemesterSubjectExamDateDto> dtos) {
        int ret = 0;
        // ret counts each DTO handed to saveExamDate, whatever that call returns, so it equals
        // dtos.size() after the loop. Each DTO's own id is passed as the lookup id.
        for(int i = 0 ; i < dtos.size() ; i++){
            saveExamDate(dtos.get(i), dtos.get(i).getId());
            ret++;
        }
        return ret;
    }

    @Override
    public SemesterSubjectExamDateDto saveExamDate( SemesterSubjectExamDateDto dto, Long id) {
        if ( dto != null) {
            // Audit fields use the authenticated principal's username, cast to User, or 'Unknown
            // User' when no authentication is present.
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                modifiedUser = ((User) authentication.getPrincipal());
                currentUserName = modifiedUser.getUsername();
            }

            // An explicit id takes precedence over the DTO's id. When neither finds a row, a new
            // entity is created and stamped with creation time and user.
            SemesterSubjectExamDate examDate = null;
            if (id != null) {
                examDate = examDateRepository.findOne(id);
            } else {
                Long idTemp = dto.getId();
                if (idTemp != null) {
                    examDate = examDateRepository.findOne(idTemp);
                }
            }
            if (examDate == null) {
                examDate = new SemesterSubjectExamDate();
                examDate.setCreateDate(currentDate);
                examDate.setCreatedBy(currentUserName);
            }
            // Fields are only overwritten when the DTO supplies them, so a null date or a missing
            // reference leaves the stored value as it was.
            if (dto.getDate() != null) {
                examDate.setDate(dto.getDate());
            }
            // The exam is set to whatever the repository returns for the id, which can be null.
            // The room below is only replaced when its lookup finds a row.
            if (dto.getSemesterSubjectExam() != null &&  dto.getSemesterSubjectExam().getId() != null ) {
                SemesterSubjectExam semesterSubjectExam = semesterSubjectExamRepository.findOne(dto.getSemesterSubjectExam().getId());
                examDate.setSemesterSubjectExam(semesterSubjectExam);
            }
            if (dto.getRoom() != null && dto.getRoom().getId() != null) {
                Room room = roomRepository.findOne(dto.getRoom().getId());
                if(room != null) {
                    examDate.setRoom(room);
                }
            }
            // When the DTO has an hour list, that list replaces the stored set: each hour is
            // loaded by id or created with audit stamps, linked back to this date, and collected,
            // so hours absent from the DTO drop out. A null list leaves the existing hours
            // untouched.
            if (dto.getExamHours() != null) {
                Set<SemesterSubjectExamHour> examHours = new HashSet<>();
                for (SemesterSubjectExamHourDto examHourDto : dto.getExamHours()) {
                    SemesterSubjectExamHour semesterSubjectxamHour = null;
                    if (examHourDto != null) {
                        if (examHourDto.getId() != null) {
                            semesterSubjectxamHour = semesterSubjectExamHourRepository.findOne(examHourDto.getId());
                        }
                        if (semesterSubjectxamHour == null) {
                            semesterSubjectxamHour = new SemesterSubjectExamHour();
                            semesterSubjectxamHour.setCreateDate(currentDate);
                            semesterSubjectxamHour.setCreatedBy(currentUserName);
                        }
                        if (examHourDto.getExamHour() != null) {
                            ExamHour examHour= examHourRepository.findById(examHourDto.getExamHour().getId());
                            semesterSubjectxamHour.setExamHour(examHour);
                        }
                    }
                    semesterSubjectxamHour.setExamDate(examDate);
                    examHours.add(semesterSubjectxamHour);
                }
                // The set is cleared and refilled in place rather than replaced by the new set, so
                // the entity keeps the collection object it already holds.
                if(examDate.getExamHours()==null){
                    examDate.setExamHours(new HashSet<>());
                }
                examDate.getExamHours().clear();
                examDate.getExamHours().addAll(examHours);
            }
            // Only a date with at least one hour is saved and returned as a DTO. For example, an
            // empty hour list clears the set and sends the date to delete, after which null is
            // returned, just as for a null DTO.
            if (examDate.getExamHours() != null && examDate.getExamHours().size() > 0) {
                examDate = examDateRepository.save(examDate);
                return new SemesterSubjectExamDateDto(examDate);
            }
            // an exam date without any exam hour is not kept
            examDateRepository.delete(examDate);
        }
        logger.debug("save exam date failure!");
        return null;
    }

    @Override
    public Boolean deleteExamDate(Long id) {
        // A null id, or any exception from the repository delete, gives false; the exception is
        // only logged at debug level.
        if (id != null) {
            try {
                examDateRepository.delete(id);
                return true;
            } catch (Exception e) {
                logger.debug(String.format("delete failure examDate have id is: %s", id + ""));
            }
        }
        return false;
    }

    @Override
    public List<SemesterSubjectExamDate> getExamDateByDateAndExamHour(Long studentId, Date examDate, Long examHourId) {
        // Builds a JPQL query whose joins and conditions are added only for filters that are set:
        // studentId and examHourId count only when positive, examDate only when non-null. A
        // student filter joins the student exam rows by semester subject exam, and an hour filter
        // joins the date's hours. With no filters, every exam date is returned.
        String studentClause="";
        String examHourClause="";
        if (studentId != null && studentId > 0) {
            studentClause += " inner join StudentSemesterSubjectExam ssse on ssse.semesterSubjectExam.id= s.semesterSubjectExam.id ";
        }
        if (examHourId != null && examHourId > 0) {
            studentClause += " inner join SemesterSubjectExamHour  sseh on sseh.examDate.id= s.id ";
        }
            String sql = "SELECT s FROM SemesterSubjectExamDate s " + studentClause + examHourClause
                + " WHERE 1=1 ";
        if (studentId != null && studentId > 0) {
            sql += " AND ssse.student.id=:studentId ";
        }
        if (examHourId != null && examHourId > 0) {
            sql += " AND sseh.examHour.id=:examHourId ";
        }
        if (examDate != null) {
            sql += " AND s.date=:date ";
        }

        // Each parameter is bound under the same condition that added its placeholder, so every
        // named parameter in the query string gets a value.
        Query q = manager.createQuery(sql, SemesterSubjectExamDate.class);
        if (studentId != null && studentId > 0) {
            q.setParameter("studentId", studentId);
        }

        if (examHourId != null && examHourId > 0) {
            q.setParameter("examHourId", examHourId);
        }
        if (examDate != null) {
            q.setParameter("date", examDate);
        }

        List<SemesterSubjectExamDate> ret = q.getResultList();

        return ret;
    }
    @Override
    public Page<SemesterSubjectExamDateDto> findPage(SearchSemesterSubjectExamDateDto searchDto, int pageIndex, int pageSize) {
        if(pageIndex>0) {
            pageIndex=pageIndex-1;
        }else {
            pageIndex=0;
        }
        Pageable pageable=new PageRequest(pageIndex, pageSize);

        // The select builds DTOs directly from each entity through a constructor expression. The
        // count query shares the same where clause, so its total matches the filtered rows.
        String sql="select new com.calrerix.education.dto.SemesterSubjectExamDateDto(sp) from SemesterSubjectExamDate sp "
                +"where (1=1)";
        String sqlCount="select count(sp.id) from SemesterSubjectExamDate sp "
                +"where (1=1)";
        String whereClause="";
        // searchDto must be non-null. Each id filter applies only when positive and the date
        // filter only when non-null, all combined with and.
        if(searchDto.getSemesterSubjectExamId()!=null && searchDto.getSemesterSubjectExamId()>0) {
            whereClause+=" and sp.semesterSubjectExam.id =:semesterSubjectExamId ";
        }
        if(searchDto.getSubjectId()!=null && searchDto.getSubjectId()>0) {
            whereClause+=" and (sp.semesterSubjectExam.subject.id =:subjectId) ";
        }
        if(searchDto.getExamPeriodId()!=null && searchDto.getExamPeriodId()>0) {
            whereClause+=" and sp.semesterSubjectExam.examRegisterPeriod.id =:examRegisterPeriodId ";
        }
        if(searchDto.getSemesterId()!=null && searchDto.getSemesterId()>0) {
            whereClause+=" and sp.semesterSubjectExam.semester.id =:semesterId ";
        }
        if(searchDto.getDate()!=null) {
            whereClause+=" and sp.date =:date ";
        }

        sql+=whereClause;
        // Newest dates come first. The order clause is appended only to the data query, since the
        // count query does not need it.
        sql+=" order by sp.date desc ";

        sqlCount+=whereClause;
        Query q = manager.createQuery(sql, SemesterSubjectExamDateDto.class);
        Query qCount=manager.createQuery(sqlCount);

        if(searchDto.getSemesterSubjectExamId()!=null && searchDto.getSemesterSubjectExamId()>0) {
            q.setParameter("semesterSubjectExamId", searchDto.getSemesterSubjectExamId());
            qCount.setParameter("semesterSubjectExamId", searchDto.getSemesterSubjectExamId());
        }
        if(searchDto.getSubjectId()!=null && searchDto.getSubjectId()>0) {
            q.setParameter("subjectId", searchDto.getSubjectId());
            qCount.setParameter("subjectId", searchDto.getSubjectId());
        }
        if(searchDto.getExamPeriodId()!=null && searchDto.getExamPeriodId()>0) {
            q.setParameter("examRegisterPeriodId", searchDto.getExamPeriodId());
            qCount.setParameter("examRegisterPeriodId", searchDto.getExamPeriodId());
        }
        if(searchDto.getSemesterId()!=null && searchDto.getSemesterId()>0) {
            q.setParameter("semesterId", searchDto.getSemesterId());
            qCount.setParameter("semesterId", searchDto.getSemesterId());
        }
        if(searchDto.getDate()!=null) {
            q.setParameter("date", searchDto.getDate());
            qCount.setParameter("date", searchDto.getDate());
        }

        // The offset is the 0-based page index times the page size: page 3 of size 10 starts at
        // row 20 and returns at most 10 rows.
        q.setFirstResult(pageIndex*pageSize);
        q.setMaxResults(pageSize);

        Long numberResult=(Long)qCount.getSingleResult();

        // PageImpl receives the page's rows, the request and the total from the count query, which
        // lets callers work out the number of pages.
        @SuppressWarnings("unchecked")
        Page<SemesterSubjectExamDateDto> page=new PageImpl(q.getResultList(), pageable, numberResult);

        return page;
    }
}
